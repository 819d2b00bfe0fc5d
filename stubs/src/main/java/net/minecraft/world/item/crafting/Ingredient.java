// Plain stand-in for net.minecraft.world.item.crafting.Ingredient (Minecraft).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/** Item values {"item": id} and tag values {"tag": id}, kept in their JSON form. */
public class Ingredient implements Predicate<ItemStack> {
    private final List<JsonObject> values;

    private Ingredient(List<JsonObject> values) { this.values = values; }

    /** of(ItemLike...) */
    public static Ingredient m_43929_(ItemLike... items) {
        List<JsonObject> values = new ArrayList<>();
        for (ItemLike item : items) {
            JsonObject v = new JsonObject();
            v.addProperty("item", String.valueOf(ForgeRegistries.ITEMS.getKey(item.m_5456_())));
            values.add(v);
        }
        return new Ingredient(values);
    }

    /** fromJson */
    public static Ingredient m_43917_(JsonElement json) {
        List<JsonObject> values = new ArrayList<>();
        for (JsonElement e : json.isJsonArray() ? json.getAsJsonArray() : List.of(json)) {
            JsonObject v = e.getAsJsonObject();
            // Forge's Ingredient gives separate messages when both keys or neither are present,
            // and rejects an item id that is not registered; this stub checks only that exactly
            // one key is present and keeps the entry as given.
            if (v.has("item") == v.has("tag")) throw new JsonParseException("An ingredient entry needs either a tag or an item");
            values.add(v.deepCopy());
        }
        return new Ingredient(values);
    }

    /** toJson */
    public JsonElement m_43942_() {
        if (values.size() == 1) return values.get(0).deepCopy();
        JsonArray array = new JsonArray();
        values.forEach(v -> array.add(v.deepCopy()));
        return array;
    }

    @Override
    public boolean test(ItemStack stack) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        for (JsonObject v : values) {
            if (v.has("item") ? ResourceLocation.parse(v.get("item").getAsString()).equals(id)
                    : TagKey.m_203882_(Registries.f_256913_, ResourceLocation.parse(v.get("tag").getAsString())).contains(id))
                return true;
        }
        return false;
    }
}
