/*
 * Registers the mod's data generators with the generator from the gather event, splitting them
 * between server data (stats, traits, material definitions, fuels, recipes, tags, modifiers,
 * advancements) and client assets (render info, colors, models, fluid and part textures) by the
 * event's includeServer and includeClient flags. A few helper objects are built once and handed to
 * more than one generator so those generators share the same definitions. The material data feeds
 * one traits provider. The material sprite set feeds both the render-info provider and one
 * part-texture generator. The full part set feeds both the part-texture JSON generator and that
 * same texture generator.
 */
package teldera.patch.tconstruct.armorex.data;

import java.util.List;

import net.minecraftforge.common.data.ForgeAdvancementProvider;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import teldera.patch.tconstruct.armorex.compat.CompatMaterialStatsProvider;
import teldera.patch.tconstruct.armorex.data.armor.ArmorItemModelProvider;
import teldera.patch.tconstruct.armorex.data.armor.ArmorModelProvider;
import teldera.patch.tconstruct.armorex.data.armor.ItemModelProvider;
import teldera.patch.tconstruct.armorex.data.armor.ItemTagProvider;
import teldera.patch.tconstruct.armorex.data.armor.PartSpriteProvider;
import teldera.patch.tconstruct.armorex.data.armor.ToolDefinitionProvider;
import teldera.patch.tconstruct.armorex.data.fluid.BucketModelProvider;
import teldera.patch.tconstruct.armorex.data.fluid.FluidTextureProvider;
import teldera.patch.tconstruct.armorex.data.fluid.FuelProvider;
import teldera.patch.tconstruct.armorex.data.fluid.MoltenFluidTextureGenerator;
import teldera.patch.tconstruct.armorex.data.material.MaterialDataProvider;
import teldera.patch.tconstruct.armorex.data.material.MaterialDatapackProvider;
import teldera.patch.tconstruct.armorex.data.material.MaterialPartSpriteProvider;
import teldera.patch.tconstruct.armorex.data.material.MaterialRenderInfoProvider;
import teldera.patch.tconstruct.armorex.data.material.MaterialSpriteProvider;
import teldera.patch.tconstruct.armorex.data.material.armorpatch.MaterialStatsProvider;
import teldera.patch.tconstruct.armorex.data.material.armorpatch.MaterialTraitsProvider;
import teldera.patch.tconstruct.armorex.data.misc.AdvancementProvider;
import teldera.patch.tconstruct.armorex.data.misc.DamageTagProvider;
import teldera.patch.tconstruct.armorex.data.misc.RecipeProvider;
import teldera.patch.tconstruct.armorex.data.misc.StationLayoutProvider;
import teldera.patch.tconstruct.armorex.data.modifier.ColorProvider;
import teldera.patch.tconstruct.armorex.data.modifier.FormulaProvider;
import teldera.patch.tconstruct.armorex.data.modifier.ModifierProvider;
import teldera.patch.tconstruct.armorex.data.modifier.ModifierRecipeProvider;

import slimeknights.tconstruct.library.client.data.material.AbstractMaterialSpriteProvider;
import slimeknights.tconstruct.library.client.data.material.GeneratorPartTextureJsonGenerator;
import slimeknights.tconstruct.library.client.data.material.MaterialPartTextureGenerator;

/**
 * Subscribes on the mod event bus, where GatherDataEvent is posted, so the static handler below is
 * picked up without registering it by hand.
 */
@Mod.EventBusSubscriber(modid = "tconarmorex", bus = Mod.EventBusSubscriber.Bus.MOD)
public class DataEvents {
    @SubscribeEvent
    public static void gatherData(GatherDataEvent event) {
        // CompatMaterialStatsProvider and the armorpatch MaterialStatsProvider and
        // MaterialTraitsProvider imported above are separate from the same-named material-package
        // classes used a few lines below, and both sets are registered.
        event.getGenerator().addProvider(event.includeServer(), new CompatMaterialStatsProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeServer(), new MaterialStatsProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeServer(), new MaterialTraitsProvider(event.getGenerator().getPackOutput()));

        // Kept in a local so that this same registered instance can also be passed to the
        // material-package traits provider two lines down.
        MaterialDataProvider materialData = new MaterialDataProvider(event.getGenerator().getPackOutput());
        event.getGenerator().addProvider(event.includeServer(), materialData);
        // Fully qualified because the simple names MaterialStatsProvider and
        // MaterialTraitsProvider are already taken by the armorpatch imports.
        event.getGenerator().addProvider(event.includeServer(), new teldera.patch.tconstruct.armorex.data.material.MaterialStatsProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeServer(), new teldera.patch.tconstruct.armorex.data.material.MaterialTraitsProvider(event.getGenerator().getPackOutput(), materialData));
        event.getGenerator().addProvider(event.includeServer(), new MaterialDatapackProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeServer(), new FuelProvider(event.getGenerator().getPackOutput()));

        // It is not added to the generator itself. It is only passed on, here to the render-info
        // provider and at the end to the second part-texture generator, so both work from the same
        // material sprite list.
        MaterialSpriteProvider materialSprites = new MaterialSpriteProvider();
        event.getGenerator().addProvider(event.includeClient(), new MaterialRenderInfoProvider(event.getGenerator().getPackOutput(), materialSprites, event.getExistingFileHelper()));

        event.getGenerator().addProvider(event.includeServer(), new RecipeProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeServer(), new StationLayoutProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeServer(), new ToolDefinitionProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeServer(), new ItemTagProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeServer(), new DamageTagProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeServer(), new FormulaProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeServer(), new ModifierProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeServer(), new ModifierRecipeProvider(event.getGenerator().getPackOutput()));
        // Advancements go through Forge's wrapper, which takes the event's lookup provider and
        // existing-file helper; the mod's own AdvancementProvider is its single sub-generator.
        ForgeAdvancementProvider advProvider = new ForgeAdvancementProvider(event.getGenerator().getPackOutput(), event.getLookupProvider(), event.getExistingFileHelper(), List.of(new AdvancementProvider()));
        event.getGenerator().addProvider(event.includeServer(), advProvider);

        // limitedParts pairs with the armorpatch sprite provider in the first texture generator.
        // fullParts pairs with the material-package sprites in the second and also drives the
        // part-texture JSON output, so that JSON and the second generator use the same part set.
        PartSpriteProvider limitedParts = new PartSpriteProvider();
        MaterialPartSpriteProvider fullParts = new MaterialPartSpriteProvider();
        event.getGenerator().addProvider(event.includeClient(), new ColorProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeClient(), new GeneratorPartTextureJsonGenerator(event.getGenerator().getPackOutput(), "tconarmorex", fullParts));
        event.getGenerator().addProvider(event.includeClient(), new ArmorModelProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeClient(), new FluidTextureProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeClient(), new MoltenFluidTextureGenerator(event.getGenerator().getPackOutput(), event.getExistingFileHelper()));
        event.getGenerator().addProvider(event.includeClient(), new BucketModelProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeClient(), new ItemModelProvider(event.getGenerator().getPackOutput()));
        event.getGenerator().addProvider(event.includeClient(), new ArmorItemModelProvider(event.getGenerator().getPackOutput(), event.getExistingFileHelper()));
        // Two texture generators run over separate part and sprite sets, and each sprite array
        // holds a single provider.
        event.getGenerator().addProvider(event.includeClient(), new MaterialPartTextureGenerator(event.getGenerator().getPackOutput(), event.getExistingFileHelper(), limitedParts,
                new AbstractMaterialSpriteProvider[]{new teldera.patch.tconstruct.armorex.data.material.armorpatch.MaterialSpriteProvider()}));
        event.getGenerator().addProvider(event.includeClient(), new MaterialPartTextureGenerator(event.getGenerator().getPackOutput(), event.getExistingFileHelper(), fullParts,
                new AbstractMaterialSpriteProvider[]{materialSprites}));
    }
}
