// Plain stand-in for slimeknights.tconstruct.tables.menu.slot.TinkerStationSlot (Tinkers' Construct).
package slimeknights.tconstruct.tables.menu.slot;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.tools.layout.StationSlotLayout;

/** A tinker station input slot; it takes only what the current layout's slot allows, nothing when the layout has no such slot. */
public class TinkerStationSlot extends Slot {
    @Nullable
    private StationSlotLayout.LayoutSlot layout;

    public TinkerStationSlot(Container container, int index, int x, int y) {
        super(container, index, x, y);
    }

    public void setLayout(@Nullable StationSlotLayout.LayoutSlot layout) { this.layout = layout; }

    @Override
    public boolean m_5857_(ItemStack stack) { return layout != null && layout.isValid(stack); }
}
