/*
 * Adds a defense slot per level and gives the holder's own tamed pets a short TRIGGERED effect
 * while they are nearby. The tick hook is handed each target with its distance. Only TamableAnimal
 * targets within 16 whose m_269323_ is this player are affected, and the amplifier follows the
 * modifier level.
 */
package teldera.patch.tconstruct.armorex.armors.traits;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import teldera.patch.tconstruct.armorex.armors.Hooks;
import teldera.patch.tconstruct.armorex.armors.hooks.TickEntityAroundHook;
import teldera.patch.tconstruct.armorex.register.EffectRegister;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.modules.build.ModifierSlotModule;
import slimeknights.tconstruct.library.module.ModuleHookMap;
import slimeknights.tconstruct.library.tools.SlotType;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public class TotemModifier extends Modifier implements TickEntityAroundHook.Start {

    private static final int EFFECT_DURATION = 30;
    private static final double SCAN_RANGE = 16.0D;

    @Override
    public int getPriority() {
        return 100;
    }

    @Override
    protected void registerHooks(ModuleHookMap.Builder hookBuilder) {
        super.registerHooks(hookBuilder);
        // One extra DEFENSE slot for each modifier level.
        hookBuilder.addModule(ModifierSlotModule.slot(SlotType.DEFENSE).eachLevel(1));
        hookBuilder.addHook(this, Hooks.TICK_ENTITY_START);
    }

    @Override
    public void onTickStart(IToolStackView tool, ModifierEntry modifier, Player player, LivingEntity target, double distance, Level world) {
        // Nothing happens while world.f_46443_ is set.
        if (world.f_46443_) {
            return;
        }
        // Targets beyond SCAN_RANGE are ignored, even when the caller passes them in.
        if (distance > SCAN_RANGE) {
            return;
        }
        if (target instanceof TamableAnimal pet) {
            if (pet.m_269323_() != player) {
                return;
            }
            // The effective level is truncated, so a level below 1 gives nothing. Level 2 gives
            // amplifier 1.
            int level = (int) modifier.getEffectiveLevel();
            if (level <= 0) {
                return;
            }
            // The effect lasts 30 ticks from the last call that reached this line, so it stays on
            // only while such calls keep renewing it.
            pet.m_7292_(new MobEffectInstance(EffectRegister.TRIGGERED.get(), EFFECT_DURATION, level - 1));
        }
    }
}
