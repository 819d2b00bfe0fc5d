// Plain stand-in for net.minecraft.advancements.critereon.ImpossibleTrigger (Minecraft).
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Minecraft's, this outer class implements no CriterionTrigger.
 */
public class ImpossibleTrigger {
    public static class TriggerInstance implements CriterionTriggerInstance {
        @Override
        public ResourceLocation getCriterion() { return ResourceLocation.fromNamespaceAndPath("minecraft", "impossible"); }

        @Override
        public JsonObject serializeToJson() { return new JsonObject(); }
    }
}
