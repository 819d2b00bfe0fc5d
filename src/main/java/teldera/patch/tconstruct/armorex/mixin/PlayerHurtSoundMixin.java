/*
 * Swaps the player's hurt sound for SoundRegister.FULLY_REDUCTED when HurtSoundHandler holds a
 * mark for this player, which ToolEventsMixin sets when the final damage is zero or less.
 */
package teldera.patch.tconstruct.armorex.mixin;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

import teldera.patch.tconstruct.armorex.mixinhelper.HurtSoundHandler;
import teldera.patch.tconstruct.armorex.register.SoundRegister;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Player.class)
public abstract class PlayerHurtSoundMixin {
    @Inject(method = "getHurtSound", at = @At("HEAD"), cancellable = true)
    private void tconarmorex$replaceGetHurtSound(DamageSource source, CallbackInfoReturnable<SoundEvent> cir) {
        Player self = (Player) (Object) this;
        // When m_9236_().f_46443_ is true, the lookup goes through tryRemoveRemote keyed by
        // m_19879_() and then returns early, so tryRemove on the player object is not also tried.
        // With no hit on either path, the original sound is kept.
        if (self.m_9236_().f_46443_) {
            if (HurtSoundHandler.tryRemoveRemote(self.m_19879_()))
                cir.setReturnValue(SoundRegister.FULLY_REDUCTED.get());
            return;
        }

        if (HurtSoundHandler.tryRemove(self))
            cir.setReturnValue(SoundRegister.FULLY_REDUCTED.get());
    }
}
