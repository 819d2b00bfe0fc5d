// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.build.ConditionalStatModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.build;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.FloatToolStat;

/** Changes a stat at the moment it is used, depending on the holder. */
public interface ConditionalStatModifierHook {
    float modifyStat(IToolStackView tool, ModifierEntry modifier, @Nullable LivingEntity living, FloatToolStat stat, float baseValue, float multiplier);

    /** The stat as the tool's modifiers make it for the holder now. */
    static float getModifiedStat(IToolStackView tool, @Nullable LivingEntity living, FloatToolStat stat) {
        return getModifiedStat(tool, living, stat, tool.getStats().get(stat));
    }

    static float getModifiedStat(IToolStackView tool, @Nullable LivingEntity living, FloatToolStat stat, float value) {
        float multiplier = tool.getMultiplier(stat);
        for (ModifierEntry entry : tool.getModifierList()) {
            value = entry.getHook(ModifierHooks.CONDITIONAL_STAT).modifyStat(tool, entry, living, stat, value, multiplier);
        }
        return value;
    }

    static ConditionalStatModifierHook merge(Collection<ConditionalStatModifierHook> modules) {
        return (tool, modifier, living, stat, value, multiplier) -> {
            for (ConditionalStatModifierHook module : modules) {
                value = module.modifyStat(tool, modifier, living, stat, value, multiplier);
            }
            return value;
        };
    }
}
