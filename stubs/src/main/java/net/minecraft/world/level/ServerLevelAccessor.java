// Stand-in for Minecraft's net.minecraft.world.level.ServerLevelAccessor: the server level as spawn setup sees it.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public interface ServerLevelAccessor {
    /**
     * Only this method here; the game's interface also declares getLevel().
     */
    RegistryAccess registryAccess();
}
