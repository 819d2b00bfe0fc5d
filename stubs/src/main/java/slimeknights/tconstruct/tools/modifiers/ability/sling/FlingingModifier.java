// Plain stand-in for slimeknights.tconstruct.tools.modifiers.ability.sling.FlingingModifier (Tinkers' Construct).
package slimeknights.tconstruct.tools.modifiers.ability.sling;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.interaction.GeneralInteractionModifierHook;
import slimeknights.tconstruct.library.modifiers.impl.NoLevelsModifier;
import slimeknights.tconstruct.library.module.ModuleHookMap;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** A sling: released, it flings its user away from where they look, with the charge as force, then the tool's SLING_LAUNCH hooks run. */
public class FlingingModifier extends NoLevelsModifier implements GeneralInteractionModifierHook {
    /** Ticks a sling's use lasts at most (TC's getUseDuration for slings). */
    private static final int USE_DURATION = 72000;

    @Override
    protected void registerHooks(ModuleHookMap.Builder hookBuilder) {
        hookBuilder.addHook(this, ModifierHooks.GENERAL_INTERACT);
    }

    @Override
    public void onStoppedUsing(IToolStackView tool, ModifierEntry modifier, LivingEntity entity, int timeLeft) {
        float force = GeneralInteractionModifierHook.getToolCharge(tool, entity, USE_DURATION - timeLeft);
        if (force <= 0) return;
        Vec3 look = entity.m_20154_();
        entity.m_5997_(-look.f_82479_ * force, -look.f_82480_ * force / 3, -look.f_82481_ * force);
        for (ModifierEntry entry : tool.getModifierList()) {
            entry.getHook(ModifierHooks.SLING_LAUNCH).afterSlingLaunch(tool, entry, entity, entity, modifier, force, 1, look);
        }
    }
}
