// Stand-in for Minecraft's net.minecraft.network.syncher.SyncedDataHolder: the owner of a SynchedEntityData, told about changes.
package net.minecraft.network.syncher;

import java.util.List;

/**
 * Empty defaults here; the game leaves both methods abstract.
 */
public interface SyncedDataHolder {
    /** Called after one value changed, on either side. */
    default void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    /** Called after a batch of values was assigned from the other side. */
    default void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {
    }
}
