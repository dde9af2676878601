// Stand-in machinery for Minecraft's data-driven registries: the cat and wolf variant registries a level sees.
package net.minecraft.world.level;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.function.Function;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.animal.feline.CatVariant;
import net.minecraft.world.entity.animal.wolf.WolfVariant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import standin.Classpath;

/**
 * Builds, once per run, the registries the game would load from data packs: the vanilla cat and wolf
 * variants plus every {@code data/<ns>/cat_variant/*.json} and {@code data/<ns>/wolf_variant/*.json}
 * on the class path. Server and client levels share them, as after the game's registry sync.
 */
public final class LevelRegistries {
    private static final Logger LOGGER = LoggerFactory.getLogger("LevelRegistries");
    private static RegistryAccess access;

    private LevelRegistries() {
    }

    public static synchronized RegistryAccess get() {
        if (access == null) {
            access = build();
        }
        return access;
    }

    private static RegistryAccess build() {
        MappedRegistry<CatVariant> cats = new MappedRegistry<>(Registries.CAT_VARIANT);
        for (String name : CatVariant.VANILLA) {
            register(cats, Registries.CAT_VARIANT, Identifier.fromNamespaceAndPath("minecraft", name),
                    new CatVariant(vanillaAsset("entity/cat/cat_" + name)));
        }
        loadData(cats, Registries.CAT_VARIANT, "cat_variant",
                json -> new CatVariant(Identifier.parse(json.get("asset_id").getAsString())));

        MappedRegistry<WolfVariant> wolves = new MappedRegistry<>(Registries.WOLF_VARIANT);
        for (String name : WolfVariant.VANILLA) {
            String base = name.equals("pale") ? "entity/wolf/wolf" : "entity/wolf/wolf_" + name;
            register(wolves, Registries.WOLF_VARIANT, Identifier.fromNamespaceAndPath("minecraft", name),
                    new WolfVariant(vanillaAsset(base), vanillaAsset(base + "_tame"), vanillaAsset(base + "_angry")));
        }
        loadData(wolves, Registries.WOLF_VARIANT, "wolf_variant", json -> {
            JsonObject assets = json.getAsJsonObject("assets");
            return new WolfVariant(Identifier.parse(assets.get("wild").getAsString()),
                    Identifier.parse(assets.get("tame").getAsString()),
                    Identifier.parse(assets.get("angry").getAsString()));
        });

        return new RegistryAccess.ImmutableRegistryAccess(List.of(cats, wolves));
    }

    /** Registers every {@code data/<ns>/<folder>/*.json} on the class path, read by {@code reader}. */
    private static <T> void loadData(MappedRegistry<T> registry, ResourceKey<? extends Registry<T>> registryKey,
                                     String folder, Function<JsonObject, T> reader) {
        for (Classpath.Entry entry : Classpath.list(folder)) {
            if (!entry.path().endsWith(".json")) {
                continue;
            }
            try {
                JsonObject json = JsonParser.parseString(entry.readString()).getAsJsonObject();
                register(registry, registryKey, idOf(entry, folder), reader.apply(json));
            } catch (RuntimeException e) {
                // A cat or wolf variant file that fails to parse or lacks a field is only logged
                // and skipped in this stub, whereas the game's registry loading treats such an
                // entry as an error and stops loading the registries.
                LOGGER.error("Couldn't load {} {}: {}", folder, entry.path(), e.toString());
            }
        }
    }

    private static <T> void register(MappedRegistry<T> registry, ResourceKey<? extends Registry<T>> registryKey,
                                     Identifier id, T value) {
        Registry.register(registry, ResourceKey.create(registryKey, id), value);
    }

    private static Identifier vanillaAsset(String path) {
        return Identifier.fromNamespaceAndPath("minecraft", path);
    }

    private static Identifier idOf(Classpath.Entry entry, String folder) {
        return Identifier.fromNamespaceAndPath(entry.namespace(), entry.nameBelow(folder));
    }
}
