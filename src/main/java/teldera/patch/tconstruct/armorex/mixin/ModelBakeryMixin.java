/*
 * When the TC_ARMOR_PATCH config is on, replaces tconstruct's chestplate and leggings plate item
 * models with JSON built from two templates in this class. The hook rewrites the first Map
 * argument of the ModelBakery constructor before the constructor body runs. It copies that map,
 * overwrites only keys that are already present, and passes the copy on in its place.
 */
package teldera.patch.tconstruct.armorex.mixin;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.TCAEConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * 把 tconstruct 的 chestplate/leggings 盔甲板物品模型替换为内置模板。
 */
@Mixin(value = ModelBakery.class, remap = true)
public abstract class ModelBakeryMixin {

    /**
     * %1$s is a positional placeholder, so String.format fills every occurrence with the slot. For
     * "chestplate", the plating texture becomes
     * tconstruct:item/tool/armor/plate/chestplate/plating, and the broken override points at
     * tconstruct:item/armor/plate/chestplate_broken, the model that the brokenKey below replaces.
     */
    @Unique
    private static final String PLATE_REGULAR_TEMPLATE =
            "{\n" +
            "  \"loader\": \"tconstruct:tool\",\n" +
            "  \"parent\": \"forge:item/default\",\n" +
            "  \"textures\": {\n" +
            "    \"plating\": \"tconstruct:item/tool/armor/plate/%1$s/plating\",\n" +
            "    \"maille\":  \"tconstruct:item/tool/armor/plate/%1$s/maille\"\n" +
            "  },\n" +
            "  \"modifier_roots\": [ \"tconstruct:item/tool/armor/plate/%1$s/modifiers/\" ],\n" +
            "  \"first_modifiers\": [ \"tconstruct:trim\" ],\n" +
            "  \"parts\": [\n" +
            "    { \"name\": \"plating\", \"index\": 0 },\n" +
            "    { \"name\": \"maille\",  \"index\": 2 }\n" +
            "  ],\n" +
            "  \"overrides\": [\n" +
            "    {\n" +
            "      \"predicate\": { \"tconstruct:broken\": 1 },\n" +
            "      \"model\": \"tconstruct:item/armor/plate/%1$s_broken\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";

    /**
     * Lists the broken modifier root before the regular root and has no overrides, so this model
     * is the end of the broken chain.
     */
    @Unique
    private static final String PLATE_BROKEN_TEMPLATE =
            "{\n" +
            "  \"loader\": \"tconstruct:tool\",\n" +
            "  \"parent\": \"forge:item/default\",\n" +
            "  \"textures\": {\n" +
            "    \"plating\": \"tconstruct:item/tool/armor/plate/%1$s/plating_broken\",\n" +
            "    \"maille\":  \"tconstruct:item/tool/armor/plate/%1$s/maille_broken\"\n" +
            "  },\n" +
            "  \"modifier_roots\": [\n" +
            "    \"tconstruct:item/tool/armor/plate/%1$s/modifiers/broken/\",\n" +
            "    \"tconstruct:item/tool/armor/plate/%1$s/modifiers/\"\n" +
            "  ],\n" +
            "  \"first_modifiers\": [ \"tconstruct:trim\" ],\n" +
            "  \"parts\": [\n" +
            "    { \"name\": \"plating\", \"index\": 0 },\n" +
            "    { \"name\": \"maille\",  \"index\": 2 }\n" +
            "  ]\n" +
            "}";

    @Unique
    private static final String[] PLATE_SLOTS = { "chestplate", "leggings" };

    /**
     * require = 0 lets loading go on if the injection point is not found. ordinal 0 selects the
     * first Map parameter.
     */
    @ModifyVariable(method = "<init>", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
    private static Map tconarmorex$replacePlateModels(Map map) {
        if (!TCAEConfig.TC_ARMOR_PATCH()) return map;
        // Works on a copy, so the caller's map is left as it was, and the returned copy is what
        // the constructor receives.
        Map mutable = new HashMap(map);
        for (String slot : PLATE_SLOTS) {
            ResourceLocation regularKey = ResourceLocation.fromNamespaceAndPath(
                    "tconstruct", "models/item/plate_" + slot + ".json");
            // Only keys already present are replaced, so nothing is added when tconstruct does not
            // provide that model.
            if (mutable.containsKey(regularKey)) {
                replaceModel(mutable, regularKey, PLATE_REGULAR_TEMPLATE, slot);
            }

            ResourceLocation brokenKey = ResourceLocation.fromNamespaceAndPath(
                    "tconstruct", "models/item/armor/plate/" + slot + "_broken.json");
            if (mutable.containsKey(brokenKey)) {
                replaceModel(mutable, brokenKey, PLATE_BROKEN_TEMPLATE, slot);
            }
        }
        return mutable;
    }

    @Unique
    private static void replaceModel(Map resources, ResourceLocation key, String template, String slot) {
        try {
            // The formatted template is parsed with BlockModel.m_111461_. If parsing throws, the
            // put is skipped and the key keeps its original model.
            BlockModel model = BlockModel.m_111461_(
                    new StringReader(String.format(template, slot)));
            resources.put(key, model);
        } catch (Exception e) {
        }
    }
}
