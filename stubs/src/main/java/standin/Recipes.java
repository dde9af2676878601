// Part of the stand-in host: loads recipe files from the class path, honouring Fabric load conditions.
package standin;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.minecraft.resources.Identifier;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What a data reload does with {@code data/<ns>/recipe/*.json}: each file whose
 * {@code fabric:load_conditions} hold is loaded under the id {@code <ns>:<name>}; the others are
 * left out. Recipes are not crafted here, only their ids and JSON kept.
 */
public final class Recipes {
    private static final Logger LOGGER = LoggerFactory.getLogger("stand-in recipes");

    /** A loaded recipe: its id and its JSON. */
    public record Recipe(Identifier id, JsonObject json) {}

    private Recipes() {}

    /** Reads the recipes now (conditions are tested at each call, as at each data reload). */
    public static List<Recipe> load() {
        List<Recipe> recipes = new ArrayList<>();
        for (Classpath.Entry entry : Classpath.list("recipe")) {
            if (!entry.path().endsWith(".json")) {
                continue;
            }
            Identifier id = Identifier.fromNamespaceAndPath(entry.namespace(), entry.nameBelow("recipe"));
            try {
                JsonObject json = JsonParser.parseString(entry.readString()).getAsJsonObject();
                if (ResourceConditions.test(json.get(ResourceConditions.CONDITIONS_KEY))) {
                    recipes.add(new Recipe(id, json));
                } else {
                    LOGGER.debug("Skipping recipe {}: its load conditions do not hold", id);
                }
            } catch (RuntimeException e) {
                LOGGER.error("Couldn't load recipe {}: {}", id, e.toString());
            }
        }
        return recipes;
    }

    /** The ids of the recipes that load now. */
    public static List<Identifier> ids() {
        return load().stream().map(Recipe::id).toList();
    }
}
