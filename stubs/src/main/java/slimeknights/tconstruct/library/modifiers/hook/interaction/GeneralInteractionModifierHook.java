// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.interaction.GeneralInteractionModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.interaction;

import net.minecraft.world.entity.LivingEntity;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.hook.build.ConditionalStatModifierHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** A modifier acting when the player uses the tool: here only the end of the use. */
public interface GeneralInteractionModifierHook {
    void onStoppedUsing(IToolStackView tool, ModifierEntry modifier, LivingEntity entity, int timeLeft);

    /** How far the tool is drawn after {@code chargeTime} ticks, 0 to 1: a second at draw speed 1, eased as bows are. */
    static float getToolCharge(IToolStackView tool, LivingEntity living, int chargeTime) {
        float charge = chargeTime * ConditionalStatModifierHook.getModifiedStat(tool, living, ToolStats.DRAW_SPEED) / 20f;
        return Math.min(1, (charge * charge + charge * 2) / 3);
    }
}
