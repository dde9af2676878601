// Stand-in for Minecraft's net.minecraft.core.component.DataComponents: the component types the code reads.
package net.minecraft.core.component;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.animal.wolf.WolfVariant;

public final class DataComponents {
    public static final DataComponentType<Holder<WolfVariant>> WOLF_VARIANT = new DataComponentType<>("minecraft:wolf/variant");

    private DataComponents() {
    }
}
