/*
 * Hooks the end of TinkerStationContainerMenu.setToolSelection and reaches the player through
 * BaseContainerMenuAccessor.getInv(), so slot contents are rechecked right after the new layout is
 * in place.
 */
package teldera.patch.tconstruct.armorex.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.library.tools.layout.StationSlotLayout;
import slimeknights.tconstruct.tables.menu.TinkerStationContainerMenu;
import slimeknights.tconstruct.tables.menu.slot.TinkerStationSlot;

@Mixin(value = TinkerStationContainerMenu.class, remap = false)
public abstract class TinkerStationContainerMenuMixin {
    /**
     * After the layout is switched, ejects items that no longer fit their input slot.
     */
    @Inject(method = "setToolSelection", at = @At("TAIL"))
    private void tconarmorex$ejectInvalidItems(StationSlotLayout layout, CallbackInfo ci) {
        Player player = ((BaseContainerMenuAccessor) this).getInv().f_35978_;
        // Nothing is moved when m_9236_().f_46443_ is true, so only the side where this flag is
        // false edits slots and inventory.
        if (player.m_9236_().f_46443_)
            return;

        for (Slot slot : ((TinkerStationContainerMenu) (Object) this).getInputSlots()) {
            // Only TinkerStationSlot instances that hold an item are checked. m_5857_ is asked
            // about a copy because the slot is then cleared with ItemStack.f_41583_. The copy is
            // what goes to m_36054_, or to m_36176_ when that returns false.
            if (
                    slot instanceof TinkerStationSlot
                            && slot.m_6657_()
            ) {
                ItemStack stack = slot.m_7993_().m_41777_();
                if (!slot.m_5857_(stack)) {
                    slot.m_5852_(ItemStack.f_41583_);
                    if (!player.m_150109_().m_36054_(stack))
                        player.m_36176_(stack, false);
                }
            }
        }
    }
}
