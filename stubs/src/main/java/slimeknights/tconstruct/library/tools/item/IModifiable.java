// Plain stand-in for slimeknights.tconstruct.library.tools.item.IModifiable (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.item;

import net.minecraft.world.level.ItemLike;

import slimeknights.tconstruct.library.tools.definition.ToolDefinition;

/** An item whose stacks are TC tools. */
public interface IModifiable extends ItemLike {
    ToolDefinition getToolDefinition();
}
