/*
 * Checks how plating and crystal_lattice let a capacity bar take armor wear before durability
 * does, predicting each piece's result from the loaded formulas. step evaluates one stage's
 * pass-on and drain formulas at level 1, and plating chains its two stages, stopping after the
 * first when no wear is left. The test sets each bar, wears all four pieces by WEAR in the same
 * tick, then compares bar amounts and wear with those predictions.
 */
package teldera.patch.tconstruct.armorex.overtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static teldera.patch.tconstruct.armorex.overtime.Overtime.amount;
import static teldera.patch.tconstruct.armorex.overtime.Overtime.capacity;
import static teldera.patch.tconstruct.armorex.overtime.Overtime.f;
import static teldera.patch.tconstruct.armorex.overtime.Overtime.setBar;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;

import org.junit.jupiter.api.Test;

/**
 * PriorityToolDamageModule (plating, crystal_lattice): in priority order, each step's formula over
 * [level, wear, capacity, stored] (CapacityBarInfo) passes wear on, its DamageCapacity carriage drains the bar.
 */
class PriorityToolDamageTest {
    private static final int WEAR = 4;

    /** One step: {wear passed on, bar left}. */
    private static int[] step(String formula, String carriage, int wear, int capacity, int stored) {
        double passed = f(formula, 1, wear, capacity, stored), drained = f(carriage, 1, wear, capacity, stored);
        // Both results must be whole, so the int casts below lose nothing; the bar left is stored
        // minus the drain, e.g. stored 10 with a drain of 3 leaves 7.
        assertEquals(Math.rint(passed), passed, formula);
        assertEquals(Math.rint(drained), drained, carriage);
        return new int[]{(int) passed, stored - (int) drained};
    }

    /** plating: pre_damage at priority 3125, then tool_damage at 100 (while wear is left), then the rest. */
    private static int[] plating(int wear, int capacity, int stored) {
        int[] pre = step("plating/pre_damage", "plating/damage_capacity_pre", wear, capacity, stored);
        // With nothing passed on, the tool_damage stage is skipped and the pre-stage result
        // stands.
        return pre[0] <= 0 ? pre : step("plating/tool_damage", "plating/damage_capacity", pre[0], capacity, pre[1]);
    }

    @Test
    void theCapacityBarTakesTheWearFirst() {
        ServerPlayer player = TestWorld.player();
        // cushion (priority 0) comes after plating's steps: with a full bar it is never reached
        ItemStack full = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.CHESTPLATE, "plating", 1, "hardening", 1, "cushion", 1);
        ItemStack low = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.LEGGINGS, "plating", 1, "hardening", 1);
        ItemStack lattice = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.BOOTS, "crystal_lattice", 1);
        ItemStack plain = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.HELMET);
        Overtime.wear(player, full, low, lattice, plain);
        int fullCap = capacity(full, "plating"), lowCap = capacity(low, "plating"), latticeCap = capacity(lattice, "crystal_lattice");
        assertTrue(fullCap > 2 * WEAR && latticeCap > 1, fullCap + " " + latticeCap);
        // Bars are set after wearing: the full one starts at capacity, the other two hold a single
        // point.
        setBar(full, "plating", fullCap);
        setBar(low, "plating", 1);
        setBar(lattice, "crystal_lattice", 1);

        for (ItemStack piece : new ItemStack[]{full, low, lattice, plain})
            piece.m_41622_(WEAR, player, p -> {});
        TestWorld.tick(1);

        // The piece without a bar takes all WEAR as wear.
        assertEquals(WEAR, plain.m_41773_());
        int[] f1 = plating(WEAR, fullCap, fullCap);
        assertEquals(0, f1[0]);
        assertEquals(f1[1], amount(full, "plating"));
        assertEquals(0, full.m_41773_());
        int[] f2 = plating(WEAR, lowCap, 1);
        assertEquals(f2[1], amount(low, "plating"));
        assertEquals(f2[0], low.m_41773_());
        // No pass-on formula of crystal_lattice's own is used: the default tool damage formula
        // predicts what reaches the piece.
        int[] f3 = step("default/tool_damage/formula", "crystal_lattice/damage_capacity", WEAR, latticeCap, 1);
        assertEquals(f3[1], amount(lattice, "crystal_lattice"));
        assertEquals(f3[0], lattice.m_41773_());
        // Guards that the one-point bars really split the wear, some taken by the bar and some
        // left on the piece.
        assertTrue(f2[0] > 0 && f2[0] < WEAR && f3[0] > 0 && f3[0] < WEAR);
    }
}
