// Plain stand-in for slimeknights.tconstruct.tables.client.inventory.TinkerStationScreen (Tinkers' Construct).
package slimeknights.tconstruct.tables.client.inventory;

import java.util.ArrayList;
import java.util.List;

import slimeknights.tconstruct.library.tools.layout.StationSlotLayout;
import slimeknights.tconstruct.library.tools.layout.StationSlotLayoutLoader;
import slimeknights.tconstruct.tables.client.inventory.widget.TinkerStationButtonsWidget;

/** The tinker station screen, without drawing: it only builds the layout buttons for a station of some size. */
public class TinkerStationScreen {
    private final int maxInputs;
    public TinkerStationButtonsWidget buttons;

    public TinkerStationScreen(int maxInputs) { this.maxInputs = maxInputs; }

    public int getMaxInputs() { return maxInputs; }

    /** Offers every loaded layout that fits the station's inputs (the mod's mixin filters the list passed here). */
    public void init() {
        List<StationSlotLayout> layouts = new ArrayList<>();
        for (StationSlotLayout layout : StationSlotLayoutLoader.getInstance().getSortedSlots()) {
            if (layout.inputSlots().size() <= maxInputs) layouts.add(layout);
        }
        buttons = new TinkerStationButtonsWidget(this, 0, 0, layouts, 0);
    }
}
