// Stand-in for Fabric API's ResourceConditions: the registry of condition types and the load check.
package net.fabricmc.fabric.api.resource.conditions.v1;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import org.jspecify.annotations.Nullable;

import com.mojang.serialization.DataResult;
import net.minecraft.resources.Identifier;

public final class ResourceConditions {
    /** The key of the condition list in a data file. */
    public static final String CONDITIONS_KEY = "fabric:load_conditions";

    private static final Map<Identifier, ResourceConditionType<?>> TYPES = new ConcurrentHashMap<>();

    private ResourceConditions() {}

    /** Registers a condition type; each id may be registered once. */
    public static void register(ResourceConditionType<?> type) {
        if (TYPES.putIfAbsent(type.id(), type) != null) {
            throw new IllegalArgumentException("Resource condition " + type.id() + " is already registered");
        }
    }

    /**
     * Whether a data file with this {@code fabric:load_conditions} value loads: every condition
     * in the array (or the single object) must hold. An unknown or unreadable condition throws,
     * as the game refuses such a file.
     */
    public static boolean test(@Nullable JsonElement conditions) {
        if (conditions == null || conditions.isJsonNull()) {
            return true;
        }
        if (conditions.isJsonObject()) {
            return testOne(conditions.getAsJsonObject());
        }
        for (JsonElement condition : conditions.getAsJsonArray()) {
            if (!testOne(condition.getAsJsonObject())) {
                return false;
            }
        }
        return true;
    }

    private static boolean testOne(JsonObject condition) {
        Identifier id = Identifier.parse(condition.get("condition").getAsString());
        ResourceConditionType<?> type = TYPES.get(id);
        if (type == null) {
            throw new IllegalArgumentException("Unknown resource condition " + id);
        }
        Map<String, Object> fields = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : condition.entrySet()) {
            if (!entry.getKey().equals("condition")) {
                fields.put(entry.getKey(), plain(entry.getValue()));
            }
        }
        DataResult<? extends ResourceCondition> decoded = type.codec().decode(fields);
        ResourceCondition read = decoded.result().orElseThrow(() -> new IllegalArgumentException(
                "Cannot read resource condition " + id + ": " + decoded.error().map(Object::toString).orElse("")));
        // Conditions always receive null registry info in this stub; Fabric API passes the
        // registry lookup of the data being loaded when it has one.
        return read.test(null);
    }

    /** JSON as the plain values the codecs read: Map, List, String, Boolean, Integer/Long/Double. */
    private static @Nullable Object plain(JsonElement json) {
        if (json.isJsonNull()) {
            return null;
        }
        if (json.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), plain(entry.getValue()));
            }
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement element : (JsonArray) json) {
                list.add(plain(element));
            }
            return list;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isNumber()) {
            double value = primitive.getAsDouble();
            if (value == Math.rint(value) && !primitive.getAsString().contains(".")) {
                long whole = primitive.getAsLong();
                return whole == (int) whole ? (Object) (int) whole : (Object) whole;
            }
            return value;
        }
        return primitive.getAsString();
    }
}
