// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.build.ToolStatsModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.build;

import java.util.Collection;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/** Adds to the stats when a tool's stats are rebuilt. */
public interface ToolStatsModifierHook {
    void addToolStats(IToolContext context, ModifierEntry modifier, ModifierStatsBuilder builder);

    static ToolStatsModifierHook merge(Collection<ToolStatsModifierHook> modules) {
        return (context, modifier, builder) -> modules.forEach(m -> m.addToolStats(context, modifier, builder));
    }
}
