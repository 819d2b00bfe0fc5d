// Plain stand-in for slimeknights.tconstruct.library.tools.layout.StationSlotLayout (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.layout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

import slimeknights.tconstruct.library.recipe.partbuilder.Pattern;

/**
 * A tinker station layout: icon, name, sort index and the input slots it shows.
 * JSON: {"icon", "translation_key", "sort_index", "input_slots": [{"pattern", "name", "x", "y", "filter"?}]}.
 */
public record StationSlotLayout(ResourceLocation getName, Pattern icon, String translationKey, int sortIndex, List<LayoutSlot> inputSlots) {
    /** One input slot; a slot without filter takes anything. */
    public record LayoutSlot(Pattern pattern, String name, int x, int y, @Nullable Ingredient filter) {
        public boolean isValid(ItemStack stack) { return filter == null || filter.test(stack); }
    }

    public static StationSlotLayout fromJson(ResourceLocation name, JsonObject json) {
        List<LayoutSlot> slots = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("input_slots")) {
            JsonObject slot = e.getAsJsonObject();
            slots.add(new LayoutSlot(new Pattern(slot.get("pattern").getAsString()), slot.get("name").getAsString(),
                    slot.get("x").getAsInt(), slot.get("y").getAsInt(), slot.has("filter") ? Ingredient.m_43917_(slot.get("filter")) : null));
        }
        return new StationSlotLayout(name, new Pattern(json.get("icon").getAsString()), json.get("translation_key").getAsString(),
                json.get("sort_index").getAsInt(), List.copyOf(slots));
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("icon", icon.toString());
        json.addProperty("translation_key", translationKey);
        json.addProperty("sort_index", sortIndex);
        JsonArray slots = new JsonArray();
        for (LayoutSlot slot : inputSlots) {
            JsonObject o = new JsonObject();
            o.addProperty("pattern", slot.pattern.toString());
            o.addProperty("name", slot.name);
            o.addProperty("x", slot.x);
            o.addProperty("y", slot.y);
            if (slot.filter != null) o.add("filter", slot.filter.m_43942_());
            slots.add(o);
        }
        json.add("input_slots", slots);
        return json;
    }

    public static Builder builder(ResourceLocation name) { return new Builder(name); }

    public static class Builder {
        private final ResourceLocation name;
        private final List<LayoutSlot> slots = new ArrayList<>();
        private Pattern icon;
        private String translationKey = "";
        private int sortIndex;

        private Builder(ResourceLocation name) { this.name = name; }

        public Builder icon(Pattern icon) {
            this.icon = icon;
            return this;
        }

        public Builder translationKey(String key) {
            translationKey = key;
            return this;
        }

        public Builder sortIndex(int index) {
            sortIndex = index;
            return this;
        }

        public Builder addInputSlot(Pattern pattern, String name, int x, int y, @Nullable Ingredient filter) {
            slots.add(new LayoutSlot(pattern, name, x, y, filter));
            return this;
        }

        public Builder addInputSlot(Pattern pattern, String name, int x, int y) { return addInputSlot(pattern, name, x, y, null); }

        /** A slot taking only this item, named by the item's translation key. */
        public Builder addInputItem(Pattern pattern, ItemLike item, int x, int y) {
            return addInputSlot(pattern, item.m_5456_().m_5524_(), x, y, Ingredient.m_43929_(item));
        }

        public StationSlotLayout build() { return new StationSlotLayout(name, icon, translationKey, sortIndex, List.copyOf(slots)); }
    }
}
