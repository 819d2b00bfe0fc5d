package teldera.patch.tconstruct.armorex.mixin;

import java.util.List;

import teldera.patch.tconstruct.armorex.mixinhelper.StationLayoutHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

import slimeknights.tconstruct.library.tools.layout.StationSlotLayout;
import slimeknights.tconstruct.tables.client.inventory.TinkerStationScreen;

/**
 * Mixin on {@code TinkerStationScreen} to hide some layouts from the
 * station button widget when the station has at most three inputs.
 * <p>
 * The call site we inject at is the {@code TinkerStationButtonsWidget}
 * constructor call in {@code init}.
 */
@Mixin(value = TinkerStationScreen.class, remap = false)
public abstract class TinkerStationScreenMixin {

    /**
     * Removes the layouts that {@link StationLayoutHelper#isHidden} reports as hidden
     * before they are passed to {@code TinkerStationButtonsWidget}, when the
     * station has at most three inputs.
     */
    @ModifyArg(
            method = "init",
            at = @At(
                    value = "INVOKE",
                    target = "Lslimeknights/tconstruct/tables/client/inventory/widget/TinkerStationButtonsWidget;<init>(Lslimeknights/tconstruct/tables/client/inventory/TinkerStationScreen;IILjava/util/List;I)V"
            ),
            index = 3
    )
    private List<StationSlotLayout> tconarmorex$filterWoodLayouts(List<StationSlotLayout> layouts) {
        // The cast goes through Object because the mixin class is not a TinkerStationScreen
        // subtype at compile time; at runtime this is the screen.
        TinkerStationScreen itself = (TinkerStationScreen) (Object) this;
        if (itself.getMaxInputs() <= 3) {
            // Removes in place, so the incoming list must be mutable; with more than three inputs
            // every layout is kept.
            layouts.removeIf(l -> StationLayoutHelper.isHidden(l.getName()));
        }
        return layouts;
    }
}
