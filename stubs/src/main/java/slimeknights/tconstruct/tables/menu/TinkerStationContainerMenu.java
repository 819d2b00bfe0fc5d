// Plain stand-in for slimeknights.tconstruct.tables.menu.TinkerStationContainerMenu (Tinkers' Construct).
package slimeknights.tconstruct.tables.menu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import slimeknights.mantle.inventory.BaseContainerMenu;
import slimeknights.tconstruct.library.tools.layout.StationSlotLayout;
import slimeknights.tconstruct.tables.menu.slot.TinkerStationSlot;

/** The tinker station menu: the player's inventory and the station's input slots, filtered by the chosen layout. */
public class TinkerStationContainerMenu extends BaseContainerMenu {
    private final List<Slot> inputSlots = new ArrayList<>();

    /** Input slot i is slot i of {@code station}. */
    public TinkerStationContainerMenu(Inventory inv, Container station, int inputCount) {
        super(inv);
        for (int i = 0; i < inputCount; i++) inputSlots.add(new TinkerStationSlot(station, i, 0, 0));
    }

    public List<Slot> getInputSlots() { return inputSlots; }

    /** Switches the input slots to the layout's slots; the mod's mixin then ejects items that no longer fit. */
    public void setToolSelection(StationSlotLayout layout) {
        List<StationSlotLayout.LayoutSlot> slots = layout.inputSlots();
        for (int i = 0; i < inputSlots.size(); i++) {
            ((TinkerStationSlot) inputSlots.get(i)).setLayout(i < slots.size() ? slots.get(i) : null);
        }
    }
}
