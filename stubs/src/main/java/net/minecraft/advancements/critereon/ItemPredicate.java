// Plain stand-in for net.minecraft.advancements.critereon.ItemPredicate (Minecraft).
package net.minecraft.advancements.critereon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/** Matches items by id (the only part the mod sets). */
public class ItemPredicate {
    /**
     * Only the set of items is kept here, while the game's predicate can also match tags, counts,
     * durability, enchantments and NBT.
     */
    private final Set<Item> items;

    private ItemPredicate(Set<Item> items) { this.items = items; }

    public JsonObject serializeToJson() {
        JsonObject json = new JsonObject();
        if (!items.isEmpty()) {
            JsonArray ids = new JsonArray();
            for (Item item : items) ids.add(String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
            json.add("items", ids);
        }
        return json;
    }

    public static class Builder {
        private final Set<Item> items = new LinkedHashSet<>();

        /** item() */
        public static Builder m_45068_() { return new Builder(); }

        /** of(ItemLike...) */
        public Builder m_151445_(ItemLike... items) {
            for (ItemLike i : items) this.items.add(i.m_5456_());
            return this;
        }

        /** build */
        public ItemPredicate m_45077_() { return new ItemPredicate(new LinkedHashSet<>(items)); }
    }
}
