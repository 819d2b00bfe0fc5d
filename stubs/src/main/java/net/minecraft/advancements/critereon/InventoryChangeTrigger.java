// Plain stand-in for net.minecraft.advancements.critereon.InventoryChangeTrigger (Minecraft).
package net.minecraft.advancements.critereon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class InventoryChangeTrigger {
    public static class TriggerInstance implements CriterionTriggerInstance {
        /**
         * Holds only item predicates; Minecraft's instance also keeps player and slot-count
         * conditions.
         */
        private final ItemPredicate[] predicates;

        private TriggerInstance(ItemPredicate[] predicates) { this.predicates = predicates; }

        /** hasItems(ItemPredicate...) */
        public static TriggerInstance m_43197_(ItemPredicate... predicates) { return new TriggerInstance(predicates); }

        /** hasItems(ItemLike...): one predicate per item */
        public static TriggerInstance m_43199_(ItemLike... items) {
            return m_43197_(Arrays.stream(items).map(i -> ItemPredicate.Builder.m_45068_().m_151445_(i).m_45077_())
                    .toArray(ItemPredicate[]::new));
        }

        @Override
        public ResourceLocation getCriterion() { return ResourceLocation.fromNamespaceAndPath("minecraft", "inventory_changed"); }

        @Override
        public JsonObject serializeToJson() {
            JsonObject json = new JsonObject();
            if (predicates.length > 0) {
                JsonArray items = new JsonArray();
                for (ItemPredicate p : predicates) items.add(p.serializeToJson());
                json.add("items", items);
            }
            return json;
        }
    }
}
