package teldera.patch.tconstruct.armorex.overtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.cache.both.GhostModifierCache;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/**
 * EquipmentChangeHandler on TC's ToolEquipmentChangeEvent → AttachModifierModule: voracity attaches voracity_melee
 * (its level, no level given in the data) to the wearer as a ghost modifier (GhostModifierCache), which
 * ModifierNBTMixin merges into the modifiers of tools read during the wearer's events.
 */
class EquipmentChangeTest {
    /**
     * Sums the levels of the active voracity_melee ghosts on the player at the current game time,
     * or 0 when there are none. PlayerLogTest reuses it.
     */
    static int ghost(ServerPlayer player) {
        AtomicInteger level = new AtomicInteger();
        GhostModifierCache.forEachActive(player.m_20148_(), player.m_9236_().m_46467_(), view -> {
            if (view.entry().getId().equals(Overtime.id("voracity_melee"))) level.addAndGet(view.level());
        });
        return level.get();
    }

    /**
     * One tick after the slot is set lets the equipment change be handled before the caller
     * checks.
     */
    private static void put(ServerPlayer player, EquipmentSlot slot, ItemStack stack) {
        player.m_8061_(slot, stack);
        TestWorld.tick(1);
    }

    @Test
    void voracityAttachesItsGhostWhileWornAndOnlyThen() {
        // The data names no level, so the ghost must take the level of the piece that carries
        // voracity.
        assertFalse(TestWorld.module("voracity", "attach_modifier").has("level"));
        ServerPlayer player = TestWorld.player();
        ItemStack chest = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.CHESTPLATE, "voracity", 2);
        ItemStack weaker = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.CHESTPLATE, "voracity", 1);
        ItemStack plain = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.CHESTPLATE);
        ItemStack legs = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.LEGGINGS, "voracity", 1);
        ItemStack boots = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.BOOTS);
        // Starts at -1, so a later 0 shows that the listener ran and found no ghost.
        AtomicInteger merged = new AtomicInteger(-1);
        // The boots carry no voracity themselves, so any voracity_melee read here during the
        // player's tick can only be the merged ghost.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingEvent.LivingTickEvent.class, e -> {
            if (e.getEntity() == player)
                merged.set(ToolStack.from(boots).getModifierList().stream()
                        .filter(m -> m.getId().equals(Overtime.id("voracity_melee"))).mapToInt(ModifierEntry::getLevel).sum());
        });
        Overtime.wear(player, boots);
        assertEquals(0, merged.get());

        // taken off into an empty slot, again and again: the ghost goes with it each time
        for (int i = 0; i < 3; i++) {
            put(player, EquipmentSlot.CHEST, chest);
            assertEquals(2, ghost(player));
            put(player, EquipmentSlot.CHEST, ItemStack.f_41583_);
            assertEquals(0, ghost(player));
        }
        // swapped for other pieces in the slot; worn in two slots the levels add up
        put(player, EquipmentSlot.CHEST, chest);
        // Swapping the level 2 piece for the level 1 piece must replace the ghost, not add to it.
        put(player, EquipmentSlot.CHEST, weaker);
        assertEquals(1, ghost(player));
        put(player, EquipmentSlot.CHEST, plain);
        assertEquals(0, ghost(player));
        put(player, EquipmentSlot.CHEST, chest);
        put(player, EquipmentSlot.LEGS, legs);
        assertEquals(3, ghost(player));
        // wear alone (durability) is no change of equipment
        chest.m_41622_(1, player, p -> {});
        TestWorld.tick(2);
        assertEquals(3, ghost(player));
        // read during the wearer's own tick, a tool's modifiers hold the ghost
        assertEquals(3, merged.get());
        // The boots' stored upgrades never hold the ghost; it only appears in reads made during
        // the wearer's events.
        assertEquals(0, ToolStack.from(boots).getUpgrades().getLevel(Overtime.id("voracity_melee")));
        put(player, EquipmentSlot.CHEST, ItemStack.f_41583_);
        put(player, EquipmentSlot.LEGS, ItemStack.f_41583_);
        assertEquals(0, ghost(player));
    }
}
