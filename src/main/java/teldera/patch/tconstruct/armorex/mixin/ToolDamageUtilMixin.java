/*
 * Diverts TC tool durability loss for stack-backed tools into ToolDamageHandler instead of
 * applying it on the spot.
 */
package teldera.patch.tconstruct.armorex.mixin;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import teldera.patch.tconstruct.armorex.respchain.logic.ToolDamageHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import slimeknights.tconstruct.library.tools.helper.ToolDamageUtil;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

@Mixin(value = ToolDamageUtil.class, remap = false)
public abstract class ToolDamageUtilMixin {
    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private static void tconarmorex$damageHead(IToolStackView tool, int amount, @Nullable LivingEntity holder, @Nullable ItemStack stack, CallbackInfoReturnable<Boolean> ci) {
        // With a null stack the injection does nothing and ToolDamageUtil.damage runs as usual.
        // Otherwise the amount is queued through accumulate, and damage returns false without
        // running its own body.
        if (stack != null) {
            // Do not apply the damage here, hand it to ToolDamageHandler to accumulate instead.
            ToolDamageHandler.accumulate(stack, tool, holder, amount);
            ci.setReturnValue(false);
            ci.cancel();
        }
    }
}
