// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType: an identity key for one kind of component.
package net.minecraft.core.component;

/** Components of this type hold values of {@code T}; types compare by identity. */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
