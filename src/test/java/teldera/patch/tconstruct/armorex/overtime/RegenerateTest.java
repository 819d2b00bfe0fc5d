/*
 * Checks that hardening and crystalizing refill their capacity bars each 20-tick interval, that
 * hardening pays for it in wear while crystalizing does not, how the bar is drawn as the
 * durability bar, and that emptying a bar holds back refilling for a cooldown. Refill replays the
 * module's rule in the test: each fire takes the regenerate formula's gain, keeps fractions in
 * remainders and caps the bar at capacity. The loop checks that prediction against the worn pieces
 * after every interval.
 */
package teldera.patch.tconstruct.armorex.overtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static teldera.patch.tconstruct.armorex.overtime.Overtime.amount;
import static teldera.patch.tconstruct.armorex.overtime.Overtime.capacity;
import static teldera.patch.tconstruct.armorex.overtime.Overtime.f;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.modifiers.hook.display.DurabilityDisplayModifierHook;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;

/** RegenerateModule (hardening, crystalizing) refills a capacity bar each interval; VisibleBarModule shows it as the durability bar. */
class RegenerateTest {
    private static final int INTERVAL = 20;

    /** The module's rule, one firing at a time, for a bar that only grows. */
    private static final class Refill {
        final String modifier;
        final int level, capacity;
        /**
         * Fractions carried to the next firing: gains of 0.4 each leave rem at 0.4, 0.8, then 1.2,
         * so the bar grows by 0, 0, then 1 point.
         */
        float rem, duraRem;
        /**
         * spent sums the whole points of wear paid; last feeds the formulas the bar as it stood
         * when the previous firing began.
         */
        int bar, spent, last;

        Refill(String modifier, int level, int capacity) {
            this.modifier = modifier;
            this.level = level;
            this.capacity = capacity;
        }

        void fire(boolean costs) {
            float gain = (float) f(modifier + "/regenerate_formula", level, bar, capacity, last);
            // Recorded before the gain lands, so the next firing sees where the bar stood when
            // this one began.
            last = bar;
            if (costs) {
                // The cost formula gets this firing's gain as its fourth input.
                duraRem += (float) f(modifier + "/dura_consume_formula", level, bar, capacity, gain);
                spent += (int) duraRem;
                duraRem -= (int) duraRem;
            }
            rem += gain;
            // Only whole points move the bar and never past capacity; a capped firing still drops
            // its whole points from rem.
            bar = Math.min(capacity, bar + (int) rem);
            rem -= (int) rem;
        }
    }

    private static int barColor(String modifier) {
        // The module's color string is read as hexadecimal.
        return Integer.parseInt(TestWorld.module(modifier, "visible_bar").get("color").getAsString(), 16);
    }

    @Test
    void barsRefillOverTicksAtADurabilityCostAndRestAfterADrop() {
        ServerPlayer player = TestWorld.player();
        ItemStack hardening = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.CHESTPLATE, "plating", 1, "hardening", 1);
        // crystalizing at the lowest level that brings back a whole point each firing
        int level = 0;
        ItemStack crystalizing;
        do crystalizing = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.LEGGINGS, "crystal_lattice", 1, "crystalizing", ++level);
        while (f("crystalizing/regenerate_formula", level, 0, capacity(crystalizing, "crystal_lattice"), 0) < 1 && level < 64);
        ItemStack plain = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.BOOTS);
        ModifiableArmorItem item = (ModifiableArmorItem) plain.m_41720_();
        player.m_8061_(EquipmentSlot.CHEST, hardening);
        player.m_8061_(EquipmentSlot.LEGS, crystalizing);
        player.m_8061_(EquipmentSlot.FEET, plain);
        int cap = capacity(hardening, "plating"), cap2 = capacity(crystalizing, "crystal_lattice");

        // every interval of ticks holds one firing of each piece
        Refill hard = new Refill("hardening", 1, cap), crystal = new Refill("crystalizing", level, cap2);
        // Runs until hardening holds 2 points and has cost at least 1 wear and crystalizing holds
        // 2, giving up after 200 intervals.
        for (int i = 0; i < 200 && (hard.bar < 2 || hard.spent < 1 || crystal.bar < 2); i++) {
            TestWorld.tick(INTERVAL);
            hard.fire(true);
            crystal.fire(false);
            assertEquals(hard.bar, amount(hardening, "plating"));
            assertEquals(hard.spent, hardening.m_41773_());
            assertEquals(crystal.bar, amount(crystalizing, "crystal_lattice"));
        }
        assertTrue(hard.bar >= 2 && hard.spent >= 1 && crystal.bar >= 2);
        assertEquals(0, crystalizing.m_41773_());
        assertEquals(0, plain.m_41773_());

        // the bar is the durability bar while it holds something; a piece without one shows its durability
        assertTrue(item.m_142522_(hardening));
        assertEquals(DurabilityDisplayModifierHook.getWidthFor(hard.bar, cap), item.m_142158_(hardening));
        assertEquals(barColor("plating"), item.m_142159_(hardening));
        assertEquals(barColor("crystal_lattice"), item.m_142159_(crystalizing));
        assertFalse(item.m_142522_(plain));
        assertEquals(DurabilityDisplayModifierHook.getWidthFor(1, 1), item.m_142158_(plain));

        // wear that empties the bar starts the cooldown at the next firing: nothing comes back until it is over
        crystalizing.m_41622_(cap2, player, p -> {});
        TestWorld.tick(1);
        assertEquals(0, amount(crystalizing, "crystal_lattice"));
        int cooldown = (int) f("crystalizing/cooldown_formula", level, 0, cap2, crystal.bar);
        assertTrue(cooldown > INTERVAL);
        TestWorld.tick(cooldown);
        assertEquals(0, amount(crystalizing, "crystal_lattice"));
        // Waits to the second interval boundary after the cooldown: a cooldown of 50 gives 20 *
        // (50 / 20 + 2) - 50 = 30 more ticks, 80 after the drop.
        TestWorld.tick(INTERVAL * (cooldown / INTERVAL + 2) - cooldown);
        assertTrue(amount(crystalizing, "crystal_lattice") > 0);
    }
}
