// Plain stand-in for slimeknights.tconstruct.library.modifiers.hook.mining.BreakSpeedContext (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.hook.mining;

import net.minecraft.world.entity.player.Player;

/** The player breaking and whether the tool is effective on the block. */
public record BreakSpeedContext(Player player, boolean isEffective) {}
