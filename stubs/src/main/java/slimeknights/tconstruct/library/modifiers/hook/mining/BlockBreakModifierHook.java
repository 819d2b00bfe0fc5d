// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.mining.BlockBreakModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.mining;

import java.util.Collection;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.context.ToolHarvestContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface BlockBreakModifierHook {
    void afterBlockBreak(IToolStackView tool, ModifierEntry modifier, ToolHarvestContext context);

    static BlockBreakModifierHook merge(Collection<BlockBreakModifierHook> modules) {
        return (tool, modifier, context) -> modules.forEach(m -> m.afterBlockBreak(tool, modifier, context));
    }
}
