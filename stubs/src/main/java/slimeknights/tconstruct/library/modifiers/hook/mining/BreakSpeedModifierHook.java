// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.mining.BreakSpeedModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.mining;

import java.util.Collection;

import net.minecraft.core.Direction;
import net.minecraftforge.event.entity.player.PlayerEvent;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface BreakSpeedModifierHook {
    /** Old form, kept for modules that still override it. */
    @Deprecated
    default void onBreakSpeed(IToolStackView tool, ModifierEntry modifier, PlayerEvent.BreakSpeed event, Direction sideHit, boolean isEffective, float miningSpeedModifier) {}

    float modifyBreakSpeed(IToolStackView tool, ModifierEntry modifier, BreakSpeedContext context, float speed);

    static BreakSpeedModifierHook merge(Collection<BreakSpeedModifierHook> modules) {
        return (tool, modifier, context, speed) -> {
            for (BreakSpeedModifierHook module : modules) {
                speed = module.modifyBreakSpeed(tool, modifier, context, speed);
            }
            return speed;
        };
    }
}
