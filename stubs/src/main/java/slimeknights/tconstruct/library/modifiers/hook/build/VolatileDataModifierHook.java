// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.build.VolatileDataModifierHook (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.build;

import java.util.Collection;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.ToolDataNBT;

/** Adds to the volatile data (slots and flags) when a tool is rebuilt. */
public interface VolatileDataModifierHook {
    void addVolatileData(IToolContext context, ModifierEntry modifier, ToolDataNBT volatileData);

    static VolatileDataModifierHook merge(Collection<VolatileDataModifierHook> modules) {
        return (context, modifier, data) -> modules.forEach(m -> m.addVolatileData(context, modifier, data));
    }
}
