/*
 * Checks that malleability adds defense slots to a chestplate by the loaded
 * malleability/slot_formula over its level and material count, rounded and floored at zero, while
 * upgrade slots stay as on a plain piece. For two armor definitions it compares a plain chestplate
 * with a malleable one, raising the level from 1 to 4 in place so the tool is rebuilt each time.
 */
package teldera.patch.tconstruct.armorex.overtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static teldera.patch.tconstruct.armorex.overtime.Overtime.f;

import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.tools.SlotType;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/** ExtraSlotModule (malleability): extra defense slots from its formula over [level, material count] when the tool is rebuilt. */
class ExtraSlotTest {
    @Test
    void malleabilityAddsDefenseSlotsByLevelAndMaterials() {
        TestWorld.level();
        // Set once any level's formula gives a positive extra, so the test cannot pass with a
        // formula that adds nothing anywhere.
        boolean some = false;
        for (ItemDefinition definition : new ItemDefinition[]{ItemDefinition.KNIGHTS, ItemDefinition.LIGHT_COMPOSITE}) {
            ToolStack plain = ToolStack.from(TestWorld.armor(definition, ArmorItem.Type.CHESTPLATE));
            ToolStack malleable = ToolStack.from(TestWorld.armor(definition, ArmorItem.Type.CHESTPLATE, "malleability", 1));
            int base = plain.getVolatileData().getSlots(SlotType.DEFENSE), count = malleable.getMaterials().size();
            for (int level = 1; level <= 4; level++) {
                if (level > 1) malleable.addModifier(Overtime.id("malleability"), 1); // one more level: rebuilt
                // Negative results are floored at 0: a formula value of -0.4 rounds to 0 extra
                // slots, and 2.6 rounds to 3.
                long extra = Math.max(0, Math.round(f("malleability/slot_formula", level, count)));
                some |= extra > 0;
                assertEquals(base + extra, malleable.getVolatileData().getSlots(SlotType.DEFENSE), definition + " level " + level);
                assertEquals(plain.getVolatileData().getSlots(SlotType.UPGRADE), malleable.getVolatileData().getSlots(SlotType.UPGRADE));
            }
        }
        assertTrue(some);
    }
}
