/*
 * Appends extra modifier entries, which EntityModifierHandler calls ghosts, to whatever
 * ModifierNBT.getModifiers returns.
 */
package teldera.patch.tconstruct.armorex.mixin;

import java.util.ArrayList;
import java.util.List;

import teldera.patch.tconstruct.armorex.respchain.logic.EntityModifierHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.ModifierNBT;

@Mixin(value = ModifierNBT.class, remap = false)
public abstract class ModifierNBTMixin {
    @Inject(method = "getModifiers", at = @At("RETURN"), cancellable = true)
    private void tconarmorex$injectGhostModifiers(CallbackInfoReturnable<List<ModifierEntry>> cir) {
        // Merging works on a copy, so the list getModifiers built is never changed. The copy
        // replaces the return value only when mergeGhosts reports true; otherwise callers get the
        // original list.
        List<ModifierEntry> merged = new ArrayList<>(cir.getReturnValue());
        if (EntityModifierHandler.mergeGhosts(merged)) {
            cir.setReturnValue(merged);
        }
    }
}
