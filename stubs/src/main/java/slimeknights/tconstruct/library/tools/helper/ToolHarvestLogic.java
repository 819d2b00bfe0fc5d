// Plain stand-in for slimeknights.tconstruct.library.tools.helper.ToolHarvestLogic (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.helper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.tools.context.ToolHarvestContext;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/** TC breaks blocks mined with its tools itself (one block; no durability cost modelled). */
public final class ToolHarvestLogic {
    private ToolHarvestLogic() {}

    /** Forge's onBlockStartBreak: the block is removed, then the BLOCK_BREAK hooks run; a broken tool breaks nothing. True: vanilla breaks nothing more. */
    public static boolean handleBlockBreak(ItemStack stack, BlockPos pos, Player player) {
        ToolStack tool = ToolStack.from(stack);
        if (tool.isBroken()) return true;
        if (!(player instanceof ServerPlayer serverPlayer) || !(player.m_9236_() instanceof ServerLevel level)) return false;
        ToolHarvestContext context = new ToolHarvestContext(level, serverPlayer, level.m_8055_(pos), pos);
        level.m_7471_(pos, false);
        for (ModifierEntry entry : tool.getModifierList()) {
            entry.getHook(ModifierHooks.BLOCK_BREAK).afterBlockBreak(tool, entry, context);
        }
        return true;
    }
}
