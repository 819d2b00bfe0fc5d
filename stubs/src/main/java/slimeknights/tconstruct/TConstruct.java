// Plain stand-in for slimeknights.tconstruct.TConstruct (Tinkers' Construct).
package slimeknights.tconstruct;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.armor.ProtectionModule;
import slimeknights.tconstruct.library.modifiers.modules.build.ModifierSlotModule;
import slimeknights.tconstruct.library.modifiers.modules.build.StatBoostModule;
import slimeknights.tconstruct.library.modifiers.modules.build.StatCopyModule;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.definition.ToolDefinitionLoader;
import slimeknights.tconstruct.library.tools.definition.module.ToolModule;
import slimeknights.tconstruct.library.tools.definition.module.build.MultiplyStatsModule;
import slimeknights.tconstruct.library.tools.definition.module.build.SetStatsModule;
import slimeknights.tconstruct.library.tools.definition.module.build.ToolSlotsModule;
import slimeknights.tconstruct.library.tools.definition.module.build.ToolTraitsModule;
import slimeknights.tconstruct.library.tools.definition.module.display.FixedMaterialToolName;
import slimeknights.tconstruct.library.tools.definition.module.display.StatTypesToolNameModule;
import slimeknights.tconstruct.library.tools.definition.module.interaction.AttackInteraction;
import slimeknights.tconstruct.library.tools.definition.module.material.DefaultMaterialsModule;
import slimeknights.tconstruct.library.tools.definition.module.material.MaterialStatsModule;
import slimeknights.tconstruct.library.tools.definition.module.material.PartStatsModule;
import slimeknights.tconstruct.library.tools.definition.module.material.PartsModule;
import slimeknights.tconstruct.library.tools.definition.module.material.StatlessPartRepairModule;
import slimeknights.tconstruct.library.tools.layout.StationSlotLayoutLoader;
import slimeknights.tconstruct.tables.TinkerTables;
import slimeknights.tconstruct.tools.TinkerModifiers;
import slimeknights.tconstruct.tools.TinkerToolParts;
import slimeknights.tconstruct.tools.TinkerTools;
import slimeknights.tconstruct.tools.logic.ToolEvents;

/** TC's mod class: module types, registries, game-bus listeners and data loaders. */
@Mod(TConstruct.MOD_ID)
public class TConstruct {
    public static final String MOD_ID = "tconstruct";

    public TConstruct(FMLJavaModLoadingContext context) {
        ModifierModule.LOADER.register(getResource("stat_boost"), StatBoostModule.LOADER);
        ModifierModule.LOADER.register(getResource("stat_copy"), StatCopyModule.LOADER);
        ModifierModule.LOADER.register(getResource("modifier_slot"), ModifierSlotModule.LOADER);
        ModifierModule.LOADER.register(getResource("protection"), ProtectionModule.LOADER);

        ToolModule.LOADER.register(getResource("base_stats"), SetStatsModule.LOADER);
        ToolModule.LOADER.register(getResource("multiply_stats"), MultiplyStatsModule.LOADER);
        ToolModule.LOADER.register(getResource("modifier_slots"), ToolSlotsModule.LOADER);
        ToolModule.LOADER.register(getResource("traits"), ToolTraitsModule.LOADER);
        ToolModule.LOADER.register(getResource("material_stats"), MaterialStatsModule.LOADER);
        ToolModule.LOADER.register(getResource("part_stats"), PartStatsModule.LOADER);
        ToolModule.LOADER.register(getResource("tool_parts"), PartsModule.LOADER);
        ToolModule.LOADER.register(getResource("default_materials"), DefaultMaterialsModule.LOADER);
        ToolModule.LOADER.register(getResource("statless_part_repair"), StatlessPartRepairModule.LOADER);
        ToolModule.LOADER.register(getResource("fixed_material_name"), FixedMaterialToolName.LOADER);
        ToolModule.LOADER.register(getResource("stat_types_name"), StatTypesToolNameModule.LOADER);
        ToolModule.LOADER.register(getResource("attack"), AttackInteraction.LOADER);

        // TC's own armour (travelers gear, plate armour and shield), whose definitions the loader fills from TC's data
        for (String name : new String[] {"travelers_helmet", "travelers_chestplate", "travelers_leggings", "travelers_boots",
                "plate_chestplate", "plate_leggings", "plate_shield"})
            ToolDefinition.create(getResource(name));

        // Only the tool parts, tools, modifiers and tables modules are set up in this stub, while
        // the real Tinkers' Construct mod class also sets up its other modules, such as smeltery,
        // fluids and world.
        TinkerToolParts.init(context.getModEventBus());
        TinkerTools.init(context.getModEventBus());
        TinkerModifiers.init(context.getModEventBus());
        TinkerTables.init(context.getModEventBus());
        MinecraftForge.EVENT_BUS.register(ToolEvents.class);
        MinecraftForge.EVENT_BUS.addListener(TConstruct::addReloadListeners);
        MaterialRegistry.init();
        StationSlotLayoutLoader.init();
    }

    private static void addReloadListeners(AddReloadListenerEvent event) {
        event.addListener(ModifierManager.INSTANCE);
        event.addListener(ToolDefinitionLoader.getInstance());
    }

    public static ResourceLocation getResource(String name) {
        return new ResourceLocation(MOD_ID, name);
    }
}
