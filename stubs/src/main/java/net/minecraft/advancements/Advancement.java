// Plain stand-in for net.minecraft.advancements.Advancement (Minecraft).
package net.minecraft.advancements;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final Builder data;

    private Advancement(ResourceLocation id, Builder data) {
        this.id = id;
        this.data = data;
    }

    public ResourceLocation getId() { return id; }

    /** A builder holding this advancement's parent, display, criteria and requirements. */
    public Builder deconstruct() { return data.copy(); }

    public static class Builder {
        @Nullable
        private ResourceLocation parentId;
        @Nullable
        private DisplayInfo display;
        private final Map<String, CriterionTriggerInstance> criteria = new LinkedHashMap<>();
        private RequirementsStrategy strategy = RequirementsStrategy.f_15978_;

        /** advancement(): sends its telemetry event */
        public static Builder m_138353_() {
            return new Builder();
        }

        /** parent */
        public Builder m_138398_(Advancement parent) {
            parentId = parent.getId();
            return this;
        }

        /** display */
        public Builder m_138358_(DisplayInfo display) {
            this.display = display;
            return this;
        }

        /** addCriterion */
        public Builder m_138386_(String key, CriterionTriggerInstance criterion) {
            if (criteria.putIfAbsent(key, criterion) != null) throw new IllegalArgumentException("Duplicate criterion " + key);
            return this;
        }

        /** requirements */
        public Builder m_138360_(RequirementsStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        /** build */
        public Advancement m_138403_(ResourceLocation id) {
            return new Advancement(id, copy());
        }

        private Builder copy() {
            Builder b = new Builder();
            b.parentId = parentId;
            b.display = display;
            b.criteria.putAll(criteria);
            b.strategy = strategy;
            return b;
        }

        /**
         * The stub keeps no rewards, so this JSON never has a rewards field, while Minecraft's
         * builder always writes one.
         */
        public JsonObject serializeToJson() {
            JsonObject json = new JsonObject();
            if (parentId != null) json.addProperty("parent", parentId.toString());
            if (display != null) json.add("display", display.serializeToJson());
            JsonObject crit = new JsonObject();
            criteria.forEach((key, c) -> {
                JsonObject one = new JsonObject();
                one.addProperty("trigger", c.getCriterion().toString());
                JsonObject conditions = c.serializeToJson();
                if (conditions.size() > 0) one.add("conditions", conditions);
                crit.add(key, one);
            });
            json.add("criteria", crit);
            JsonArray req = new JsonArray();
            for (String[] group : strategy.createRequirements(criteria.keySet())) {
                JsonArray g = new JsonArray();
                for (String s : group) g.add(s);
                req.add(g);
            }
            json.add("requirements", req);
            // True for every builder here; Minecraft writes the builder's own flag, which only the
            // advancement() factory sets.
            json.addProperty("sends_telemetry_event", true);
            return json;
        }
    }
}
