// Plain stand-in for net.minecraft.server.level.ServerPlayerGameMode (Minecraft).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player's block breaking on the server. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** destroyBlock: the held item may break it itself (Forge's onBlockStartBreak), else the block is removed */
    public boolean m_9280_(BlockPos pos) {
        Level level = player.m_9236_();
        if (level.m_8055_(pos).m_60795_()) return false;
        ItemStack stack = player.m_21205_();
        if (!stack.m_41619_() && stack.m_41720_().onBlockStartBreak(stack, pos, player)) return false;
        return level.m_7471_(pos, false);
    }
}
