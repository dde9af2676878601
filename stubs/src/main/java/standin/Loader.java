// Part of the stand-in host: loads the mods on the class path from their fabric.mod.json files.
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

/**
 * Reads every {@code fabric.mod.json} on the class path, creates its entrypoints ("main",
 * "client", "modmenu"; a class name or {"value": name}) and runs {@code onInitialize} for every
 * mod, then {@code onInitializeClient}. Runs once per JVM, like a game launch.
 */
public final class Loader {
    private static final String[] KINDS = {"main", "client", "modmenu"};
    private static final Map<String, List<Object>> ENTRYPOINTS = new LinkedHashMap<>();
    private static final List<String> MOD_IDS = new ArrayList<>();
    private static boolean loaded;

    private Loader() {}

    /** Loads and initialises the mods, the first time only. */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (String kind : KINDS) {
            ENTRYPOINTS.put(kind, new ArrayList<>());
        }
        for (URL url : Classpath.all("fabric.mod.json")) {
            JsonObject mod = read(url);
            MOD_IDS.add(mod.get("id").getAsString());
            JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
            for (String kind : KINDS) {
                if (entrypoints.has(kind)) {
                    for (JsonElement entry : entrypoints.getAsJsonArray(kind)) {
                        // Only a plain class name is used; Fabric also accepts Class::member
                        // references and an "adapter" field, which this stub does not handle.
                        String className = entry.isJsonObject()
                                ? entry.getAsJsonObject().get("value").getAsString()
                                : entry.getAsString();
                        ENTRYPOINTS.get(kind).add(create(className));
                    }
                }
            }
        }
        for (Object main : ENTRYPOINTS.get("main")) {
            ((ModInitializer) main).onInitialize();
        }
        for (Object client : ENTRYPOINTS.get("client")) {
            ((ClientModInitializer) client).onInitializeClient();
        }
    }

    /** The ids of the loaded mods. */
    public static synchronized List<String> modIds() {
        return List.copyOf(MOD_IDS);
    }

    /** The entrypoint instances of one kind ("main", "client", "modmenu"), loading the mods first if needed. */
    public static synchronized List<Object> entrypoints(String kind) {
        load();
        return List.copyOf(ENTRYPOINTS.getOrDefault(kind, List.of()));
    }

    private static Object create(String className) {
        try {
            return Class.forName(className, true, Loader.class.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    private static JsonObject read(URL url) {
        try (InputStream in = url.openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + url, e);
        }
    }
}
