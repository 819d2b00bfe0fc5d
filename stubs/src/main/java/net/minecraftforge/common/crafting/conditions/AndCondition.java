// Plain stand-in for net.minecraftforge.common.crafting.conditions.AndCondition (Forge).
package net.minecraftforge.common.crafting.conditions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.CraftingHelper;

/**
 * No toString is defined here, unlike Forge's AndCondition, which joins its children with " && ".
 */
public class AndCondition implements ICondition {
    private static final ResourceLocation NAME = ResourceLocation.fromNamespaceAndPath("forge", "and");
    private final ICondition[] children;

    public AndCondition(ICondition... values) {
        if (values.length == 0) throw new IllegalArgumentException("AndCondition needs at least one condition");
        this.children = values;
    }

    @Override
    public ResourceLocation getID() {
        return NAME;
    }

    @Override
    public boolean test(IContext context) {
        for (ICondition child : children)
            if (!child.test(context)) return false;
        return true;
    }

    public static class Serializer implements IConditionSerializer<AndCondition> {
        public static final Serializer INSTANCE = new Serializer();

        @Override
        public void write(JsonObject json, AndCondition value) {
            JsonArray values = new JsonArray();
            for (ICondition child : value.children) values.add(CraftingHelper.serialize(child));
            json.add("values", values);
        }

        @Override
        public AndCondition read(JsonObject json) {
            List<ICondition> children = new ArrayList<>();
            for (JsonElement child : json.getAsJsonArray("values")) children.add(CraftingHelper.getCondition(child.getAsJsonObject()));
            return new AndCondition(children.toArray(new ICondition[0]));
        }

        @Override
        public ResourceLocation getID() {
            return NAME;
        }
    }
}
