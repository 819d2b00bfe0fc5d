// Plain stand-in for slimeknights.tconstruct.library.tools.context.ToolHarvestContext (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

/** A block broken with a tool (the stand-in has no TC harvest tools). */
public class ToolHarvestContext {
    private final ServerLevel world;
    @Nullable
    private final ServerPlayer player;
    private final BlockState state;
    private final BlockPos pos;

    public ToolHarvestContext(ServerLevel world, @Nullable ServerPlayer player, BlockState state, BlockPos pos) {
        this.world = world;
        this.player = player;
        this.state = state;
        this.pos = pos;
    }

    public ServerLevel getWorld() {
        return world;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }

    public BlockState getState() {
        return state;
    }

    public BlockPos getPos() {
        return pos;
    }
}
