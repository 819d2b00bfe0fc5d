/*
 * Builds the JSON object for a material's traits as a staged chain. defaultStat writes the default
 * modifier array, its returned Default leads only to perStat, and PerStat adds modifier arrays
 * keyed by stat ID. Each stage's get() ends the same root builder, so the chain can stop at any
 * stage and still return the whole object.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import teldera.patch.tconstruct.armorex.util.JsonBuilder;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/**
 * Datagen builder for material traits
 */
public final class MaterialTraitsBuilder extends JsonBuilder {
    private final JsonObjectBuilder<JsonRootBuilder<JsonObject>> json;
    public MaterialTraitsBuilder() {
        json = object();
    }
    /**
     * Starts from an existing root object instead of a fresh one.
     */
    public MaterialTraitsBuilder(JsonObject root) {
        json = object(root);
    }
    public Default defaultStat(JsonElement... modifiers) {
        JsonArrayBuilder<JsonObjectBuilder<JsonRootBuilder<JsonObject>>> array = json.array("default");
        for (JsonElement modifier : modifiers) array.add(modifier);
        return new Default();
    }
    public JsonObject get() {
        return json.end().get();
    }
    public final class Default {
        /**
         * Private, so a Default, and the PerStat reached from it, only exist after defaultStat has
         * written the default array.
         */
        private Default() {}
        public PerStat perStat() {
            return new PerStat(json.object("perStat"));
        }
        public JsonObject get() {
            return json.end().get();
        }
    }
    public final class PerStat {
        private final JsonObjectBuilder<?> stats;
        private PerStat(JsonObjectBuilder<?> stats) {
            this.stats = stats;
        }
        public PerStat add(MaterialStatsId stat, JsonElement... modifiers) {
            JsonArrayBuilder<? extends JsonObjectBuilder<?>> array = stats.array(stat.toString());
            for (JsonElement modifier : modifiers) array.add(modifier);
            return this;
        }
        /**
         * The modifier array is built once, and that one array is passed for every stat in the
         * list. An empty list adds no keys, while no modifiers gives each stat an empty array.
         */
        public PerStat add(List<MaterialStatsId> stats, JsonElement... modifiers) {
            JsonArray array = new JsonArray();
            for (JsonElement modifier : modifiers) array.add(modifier);
            for (MaterialStatsId stat : stats) this.stats.add(stat.toString(), array);
            return this;
        }
        public JsonObject get() {
            return json.end().get();
        }
    }
    public interface Consumer extends java.util.function.Consumer<MaterialTraitsBuilder> {}
}
