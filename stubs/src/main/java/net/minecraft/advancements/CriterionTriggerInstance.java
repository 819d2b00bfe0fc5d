// Plain stand-in for net.minecraft.advancements.CriterionTriggerInstance (Minecraft).
package net.minecraft.advancements;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public interface CriterionTriggerInstance {
    ResourceLocation getCriterion();

    /** The "conditions" object. */
    JsonObject serializeToJson();
}
