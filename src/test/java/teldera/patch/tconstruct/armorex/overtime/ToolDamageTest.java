/*
 * Checks that armor wear from a hit is held until the level's tick ends and then passed through
 * the cushion and tanned modules' formulas. Four pieces are worn, one brought down to a single
 * point of durability; a 16-point zombie hit leaves all wear unchanged until one tick runs, after
 * which the plain piece's wear is the reference the formulas are checked against.
 */
package teldera.patch.tconstruct.armorex.overtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static teldera.patch.tconstruct.armorex.overtime.Overtime.f;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** ToolDamageUtilMixin → ToolDamageHandler (applied when the level's tick ends) → ToolDamageModule (cushion, tanned). */
class ToolDamageTest {
    /** A fraction of wear adds one more point by chance. */
    private static void assertRounded(double expected, int actual) {
        // Either whole point around the expected value passes: 2.3 allows 2 or 3, and an exact 2.0
        // allows only 2.
        assertTrue(actual >= Math.floor(expected) && actual <= Math.ceil(expected), actual + " for " + expected);
    }

    @Test
    void armourWearWaitsForTheTickEndThenGoesThroughToolDamageModules() {
        ServerPlayer player = TestWorld.player();
        ItemStack cushion = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.CHESTPLATE, "cushion", 1);
        ItemStack tanned = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.LEGGINGS, "tanned", 1);
        ItemStack plain = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.BOOTS);
        ItemStack worn = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.HELMET);
        ToolStack wornTool = ToolStack.from(worn);
        // Leaves one point of durability, so the coming wear breaks the helmet.
        wornTool.setDamage(wornTool.getStats().getInt(ToolStats.DURABILITY) - 1);
        Overtime.wear(player, cushion, tanned, plain, worn);
        int wornDamage = worn.m_41773_();

        Overtime.zombieHit(player, 16);
        // gathered, not yet applied
        assertEquals(0, cushion.m_41773_());
        assertEquals(0, plain.m_41773_());
        assertEquals(wornDamage, worn.m_41773_());

        TestWorld.tick(1);
        int wear = plain.m_41773_();
        assertTrue(wear > 1, "the hit wears a piece without modifiers by more than 1: " + wear);
        assertRounded(f("cushion/formula", 1, wear), cushion.m_41773_());
        assertTrue(cushion.m_41773_() < wear);
        assertRounded(f("tanned/formula", 1, wear), tanned.m_41773_());
        // the last point of durability goes: broken at zero, and it stays so
        assertTrue(wornTool.isBroken());
        // Wear stops at full durability even though the hit's wear exceeds the one point that was
        // left.
        assertEquals(wornTool.getStats().getInt(ToolStats.DURABILITY), worn.m_41773_());
        assertFalse(ToolStack.from(plain).isBroken());
    }
}
