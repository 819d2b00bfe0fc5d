/*
 * Builds three creative tabs, armor, casts and parts, each placed after the Tinkers' tables tab.
 * Each tab gets a translated title, an icon supplier and a display generator. The armor and parts
 * icons pick a random chestplate plating material once the material registry has fully loaded, and
 * fall back to render material 0 before that. The casts icon picks a random cast. The generators
 * add every armor variant, every part variant, or every cast in three grouped passes.
 */
package teldera.patch.tconstruct.armorex.register;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.armors.stats.PlatingMaterialStats;

import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.MaterialVariant;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.tools.helper.ToolBuildHandler;
import slimeknights.tconstruct.tables.TinkerTables;

public class CreativeTabRegister {

    private static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.f_279569_, "tconarmorex");

    private CreativeTabRegister() {
    }

    public static void registry(IEventBus bus) {
        CREATIVE_TABS.register(bus);
        CREATIVE_TABS.register(
                "armor",
                () -> CreativeModeTab.builder()
                        .m_257941_(TCAE.getTranslation("itemGroup", "armor"))
                        .m_257737_(() -> {
                            MaterialVariantId material;
                            // The random pick only draws from materials valid for the chestplate
                            // plating stat, using a fresh RandomSource each time the icon is
                            // built. Before the registry is fully loaded, index 0 of the render
                            // materials is used instead, so the icon still gets a material.
                            if (MaterialRegistry.isFullyLoaded()) {
                                material = ToolBuildHandler.RANDOM.getMaterial(
                                        PlatingMaterialStats.CHESTPLATE.getId(),
                                        RandomSource.m_216327_());
                            } else {
                                material = ToolBuildHandler.getRenderMaterial(0);
                            }
                            // The armor icon is the KNIGHTS chestplate built entirely from that
                            // one material.
                            return ToolBuildHandler.createSingleMaterial(
                                    ItemRegister.ARMORS.get(ItemDefinition.KNIGHTS)
                                            .get(ArmorItem.Type.CHESTPLATE),
                                    MaterialVariant.of(material));
                        })
                        .m_257501_(CreativeTabRegister::addArmor)
                        .withTabsBefore(TinkerTables.tabTables.getId())
                        .withSearchBar()
                        .m_257652_()
        );
        CREATIVE_TABS.register(
                "casts",
                () -> CreativeModeTab.builder()
                        .m_257941_(TCAE.getTranslation("itemGroup", "casts"))
                        .m_257737_(() -> new ItemStack(
                                ItemRegister.CASTS.get(
                                        TCAE.RANDOM.nextInt(ItemRegister.CASTS.size())).get()))
                        .m_257501_(CreativeTabRegister::addCasts)
                        .withTabsBefore(TinkerTables.tabTables.getId())
                        .m_257652_()
        );
        CREATIVE_TABS.register(
                "parts",
                () -> CreativeModeTab.builder()
                        .m_257941_(TCAE.getTranslation("itemGroup", "parts"))
                        .m_257737_(() -> {
                            MaterialVariantId material;
                            if (MaterialRegistry.isFullyLoaded()) {
                                material = ToolBuildHandler.RANDOM.getMaterial(
                                        PlatingMaterialStats.CHESTPLATE.getId(),
                                        RandomSource.m_216327_());
                            } else {
                                material = ToolBuildHandler.getRenderMaterial(0);
                            }
                            // The parts icon always uses the first registered part, shown in the
                            // chosen material.
                            return ItemRegister.PARTS.get(0)
                                    .get()
                                    .withMaterialForDisplay(material);
                        })
                        .m_257501_(CreativeTabRegister::addParts)
                        .withTabsBefore(TinkerTables.tabTables.getId())
                        .withSearchBar()
                        .m_257652_()
        );
    }

    private static void addCasts(
            CreativeModeTab.ItemDisplayParameters paras,
            CreativeModeTab.Output tab) {
        // Throws NullPointerException straight away if the output is null, before any list is
        // built.
        Objects.requireNonNull(tab);
        // Collecting into three lists first means the tab shows all gold casts, then all sand
        // casts, then all red sand casts, each group in CASTS order. Without the lists, the three
        // kinds would be interleaved cast by cast.
        List<Item> gold = new ArrayList<>();
        List<Item> sand = new ArrayList<>();
        List<Item> redSand = new ArrayList<>();
        ItemRegister.CASTS.forEach(item -> {
            gold.add(item.get());
            sand.add(item.getSand());
            redSand.add(item.getRedSand());
        });
        gold.forEach(tab::m_246326_);
        sand.forEach(tab::m_246326_);
        redSand.forEach(tab::m_246326_);
    }

    private static void addParts(
            CreativeModeTab.ItemDisplayParameters paras,
            CreativeModeTab.Output tab) {
        Objects.requireNonNull(tab);
        // Each part adds its own material variants through tab::m_246342_, with an empty string as
        // the second argument.
        ItemRegister.PARTS.forEach(item -> item.get()
                .addVariants(tab::m_246342_, ""));
    }

    private static void addArmor(
            CreativeModeTab.ItemDisplayParameters paras,
            CreativeModeTab.Output tab) {
        Objects.requireNonNull(tab);
        // Walks every armor set in ARMORS and every armor within it, and ToolBuildHandler adds
        // that armor's material variants to the tab.
        ItemRegister.ARMORS.values().forEach(armors ->
                armors.forEach(armor ->
                        ToolBuildHandler.addVariants(
                                tab::m_246342_, armor, "")));
    }
}
