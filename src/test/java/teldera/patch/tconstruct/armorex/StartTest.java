/*
 * Starts the test world and checks that the mod's content is where the host looks for it: fluid
 * types, items and an attribute in the Forge registries, modifiers loaded from generated data, a
 * module loader id, and the config that was read.
 */
package teldera.patch.tconstruct.armorex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.world.item.ArmorItem;
import net.minecraftforge.registries.ForgeRegistries;

import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.register.AttributeRegister;
import teldera.patch.tconstruct.armorex.register.FluidRegister;
import teldera.patch.tconstruct.armorex.register.ItemRegister;
import teldera.patch.tconstruct.armorex.register.ModifierRegister;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;

/** The start: the host constructs the mod, fills its registers and loads its data and config. */
class StartTest {
    @Test
    void startRegistersTheModsContent() {
        // Called only to start the world; the returned level is not used.
        TestWorld.level();

        // The molten metal list must hold exactly these keys, in this order.
        assertEquals(List.of("ancient_metal", "black_steel", "cursium", "ignitium", "witherite"),
                FluidRegister.getMoltenMetalList().stream().map(e -> e.getKey()).toList());
        // Each key needs a fluid type registered under the molten_ prefix, such as molten_cursium.
        FluidRegister.getMoltenMetalList().forEach(e ->
                assertTrue(ForgeRegistries.FLUID_TYPES.get().containsKey(TCAE.get("molten_" + e.getKey()))));
        // assertSame requires the very instance the register holds, not just an equal one.
        assertSame(ItemRegister.ARMORS.get(ItemDefinition.KNIGHTS).get(ArmorItem.Type.CHESTPLATE),
                ForgeRegistries.ITEMS.getValue(TCAE.get("knights_chestplate")));
        assertSame(ItemRegister.PART_ARMOR_PLATE.get(), ForgeRegistries.ITEMS.getValue(TCAE.get("armor_plate")));
        assertSame(AttributeRegister.PRE_REDUCTION.get(), ForgeRegistries.ATTRIBUTES.getValue(TCAE.get("generic.pre_reduction")));

        // the dynamic modifiers resolve to the modifiers loaded from the generated data, built by the mod's module loaders
        assertEquals(19, ModifierManager.INSTANCE.getAllValues().stream()
                .filter(m -> m.getId().m_135827_().equals(TCAE.MODID)).count());
        // The registered modifier and the one the manager loaded must be the same object.
        assertSame(ModifierManager.getValue(ModifierRegister.PLATING.getId()), ModifierRegister.PLATING.get());
        assertTrue(ModifierModule.LOADER.ids().contains(TCAE.get("share_damage")));

        // the COMMON config was read
        assertTrue(TCAEConfig.SCAN_RANGE() > 0);
    }
}
