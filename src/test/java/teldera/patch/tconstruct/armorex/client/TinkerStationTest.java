/*
 * Drives the tinker station menu and screen with the mod's layouts. The station helper builds a
 * menu over a container backed directly by the caller's array, so every slot write the menu makes
 * is visible to the test, and then selects the knights layout. One test switches to a smaller
 * layout with a nearly full inventory and checks where displaced stacks go, on the server menu and
 * on a client copy. The other builds screens of three to five inputs and checks which layouts the
 * buttons offer while one layout is marked hidden in wood.
 */
package teldera.patch.tconstruct.armorex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.mixinhelper.StationLayoutHelper;
import teldera.patch.tconstruct.armorex.register.ItemRegister;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.tools.layout.StationSlotLayout;
import slimeknights.tconstruct.library.tools.layout.StationSlotLayoutLoader;
import slimeknights.tconstruct.tables.client.inventory.TinkerStationScreen;
import slimeknights.tconstruct.tables.menu.TinkerStationContainerMenu;
import slimeknights.tconstruct.tools.TinkerToolParts;

/** The tinker station with the mod's layouts: the menu on a layout change, the screen's layout buttons. */
class TinkerStationTest {
    private static final StationSlotLayoutLoader LAYOUTS = StationSlotLayoutLoader.getInstance();

    /** The player's menu on a station holding the stacks, switched to the knights layout, which takes them all. */
    private static TinkerStationContainerMenu station(Player player, ItemStack[] held) {
        // The two overridden container methods read and write held in place, and held.length sets
        // the slot count. After any layout change, the array shows what the menu kept or removed.
        TinkerStationContainerMenu menu = new TinkerStationContainerMenu(player.m_150109_(), new Container() {
            public ItemStack m_8020_(int slot) {
                return held[slot];
            }

            public void m_6836_(int slot, ItemStack stack) {
                held[slot] = stack;
            }
        }, held.length);
        menu.setToolSelection(LAYOUTS.get(TCAE.get("knights")));
        return menu;
    }

    /**
     * Fresh stacks on each call, so the client pass never shares instances with the server pass.
     */
    private static List<ItemStack> inputs() {
        return List.of(new ItemStack(ItemRegister.MASSIVE_CAST_PARTS[1].get()), new ItemStack(TinkerToolParts.maille.get()),
                new ItemStack(ItemRegister.PART_LINEAR.get()), new ItemStack(ItemRegister.NETHERITE_REINFORCEMENT.get(), 3));
    }

    @Test
    void itemsThatNoLongerFitANewLayoutGoBackToThePlayer() {
        ServerPlayer player = TestWorld.player();
        List<ItemStack> inputs = inputs();
        ItemStack[] held = inputs.toArray(new ItemStack[0]);
        TinkerStationContainerMenu menu = station(player, held);
        // assertSame proves the knights layout kept each original stack instance in its own slot.
        for (int i = 0; i < held.length; i++) assertSame(inputs.get(i), held[i]);

        // room for one stack: the first item that no longer fits goes there, the others drop at the player's feet
        Inventory inventory = player.m_150109_();
        // Starting at index 1 leaves slot 0 as the inventory's only room, so exactly one displaced
        // stack can go back into it.
        for (int i = 1; i < inventory.items.size(); i++) inventory.items.set(i, new ItemStack(ItemRegister.HEPATIZON_REINFORCEMENT.get(), 64));
        StationSlotLayout small = LAYOUTS.get(TCAE.get("plate_small"));
        menu.setToolSelection(small);
        List<ItemStack> back = new ArrayList<>();
        for (int i = 0; i < held.length; i++) {
            ItemStack input = inputs.get(i);
            // A stack stays only if its index is within the new layout's inputs and that slot
            // accepts it. Otherwise its slot must be emptied and the stack is expected back, in
            // slot order.
            if (i < small.inputSlots().size() && small.inputSlots().get(i).isValid(input)) {
                assertSame(input, held[i]);
            } else {
                assertTrue(held[i].m_41619_());
                back.add(input);
            }
        }
        // More than two displaced stacks, so the inventory path and at least two drops are both
        // exercised.
        assertTrue(back.size() > 2);
        assertTrue(ItemStack.m_41728_(back.get(0), inventory.items.get(0)));
        // Item entities around the player's bounds are taken as the drops. They must match the
        // displaced stacks after the first, in order: four displaced means one in slot 0 and three
        // dropped.
        List<ItemStack> dropped = TestWorld.level().m_6443_(ItemEntity.class, player.m_20191_().m_82400_(2), e -> true)
                .stream().map(ItemEntity::m_32055_).toList();
        assertEquals(back.size() - 1, dropped.size());
        for (int i = 1; i < back.size(); i++) assertTrue(ItemStack.m_41728_(back.get(i), dropped.get(i - 1)), dropped.toString());

        // on the client's copy of the menu nothing moves: the server's menu decides
        held = inputs().toArray(new ItemStack[0]);
        // A client-side player gets its own station over fresh stacks. After the same switch,
        // every stack stays held and its inventory stays empty.
        LocalPlayer client = new LocalPlayer(TestWorld.level().client, UUID.randomUUID());
        station(client, held).setToolSelection(small);
        for (ItemStack stack : held) assertTrue(!stack.m_41619_());
        assertTrue(client.m_150109_().items.stream().allMatch(ItemStack::m_41619_));
    }

    @Test
    void aStationOfThreeInputsLeavesOutTheLayoutsMarkedHidden() {
        TestWorld.level();
        ResourceLocation hidden = TCAE.get("plate_large");
        // plate_large has three inputs, so it would fit even the three-input station. Only the
        // hidden mark can remove it there.
        assertEquals(3, LAYOUTS.get(hidden).inputSlots().size());
        // HIDDEN_IN_WOOD is shared static state, so the id is removed in finally to keep other
        // tests unaffected.
        StationLayoutHelper.HIDDEN_IN_WOOD.add(hidden);
        try {
            for (int inputs = 3; inputs <= 5; inputs++) {
                TinkerStationScreen screen = new TinkerStationScreen(inputs);
                screen.init();
                int max = inputs;
                // The expected buttons keep the loader's sorted order: layouts with no more inputs
                // than the station. The hidden one is dropped only when the station has exactly
                // three inputs.
                List<StationSlotLayout> expected = LAYOUTS.getSortedSlots().stream()
                        .filter(l -> l.inputSlots().size() <= max && (max > 3 || !l.getName().equals(hidden))).toList();
                assertEquals(expected, screen.buttons.layouts());
                assertEquals(inputs > 3, screen.buttons.layouts().contains(LAYOUTS.get(hidden)));
            }
        } finally {
            StationLayoutHelper.HIDDEN_IN_WOOD.remove(hidden);
        }
    }
}
