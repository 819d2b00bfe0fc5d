// Plain stand-in for slimeknights.tconstruct.tables.client.inventory.widget.TinkerStationButtonsWidget (Tinkers' Construct).
package slimeknights.tconstruct.tables.client.inventory.widget;

import java.util.List;

import slimeknights.tconstruct.library.tools.layout.StationSlotLayout;
import slimeknights.tconstruct.tables.client.inventory.TinkerStationScreen;

/** The layout buttons of a tinker station screen (one per layout; no drawing). */
public record TinkerStationButtonsWidget(TinkerStationScreen screen, int leftPos, int topPos, List<StationSlotLayout> layouts, int style) {}
