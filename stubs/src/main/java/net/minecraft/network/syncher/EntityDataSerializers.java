// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers: the serializers for synced value kinds.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

public final class EntityDataSerializers {
    /**
     * Identity copies only; Minecraft's also hold a stream codec.
     */
    public static final EntityDataSerializer<Integer> INT = value -> value;
    public static final EntityDataSerializer<String> STRING = value -> value;
    public static final EntityDataSerializer<Boolean> BOOLEAN = value -> value;
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = value -> value;

    private EntityDataSerializers() {
    }
}
