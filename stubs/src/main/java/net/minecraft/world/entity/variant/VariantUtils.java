// Stand-in for Minecraft's net.minecraft.world.entity.variant.VariantUtils: how cats and wolves keep a registry variant.
package net.minecraft.world.entity.variant;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/** A variant is synced and saved as its registry id and looked up in the level's registries. */
public final class VariantUtils {
    private VariantUtils() {}

    /** The variant registered under {@code id}, or under {@code fallback} when {@code id} is unknown. */
    public static <T> Holder<T> get(Level level, ResourceKey<Registry<T>> registryKey, String id, String fallback) {
        Registry<T> registry = level.registryAccess().lookupOrThrow(registryKey);
        return registry.get(Identifier.parse(id))
                .or(() -> registry.get(Identifier.parse(fallback)))
                .orElseThrow();
    }

    /** The registry id a variant is synced and saved under. */
    public static String id(Holder<?> variant) {
        return variant.unwrapKey()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered variant " + variant))
                .location().toString();
    }

    /** One of the game's own variants ({@code minecraft:<name>}), picked at random. */
    public static <T> Optional<Holder.Reference<T>> randomVanilla(ServerLevelAccessor level,
            ResourceKey<Registry<T>> registryKey, List<String> names, RandomSource random) {
        String name = names.get(random.nextInt(names.size()));
        return level.registryAccess().lookupOrThrow(registryKey).get(Identifier.fromNamespaceAndPath("minecraft", name));
    }

    /** The texture file an asset id names: {@code <ns>:textures/<path>.png}. */
    public static Identifier texturePath(Identifier assetId) {
        return Identifier.fromNamespaceAndPath(assetId.getNamespace(), "textures/" + assetId.getPath() + ".png");
    }
}
