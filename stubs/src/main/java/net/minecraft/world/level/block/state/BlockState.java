// Plain stand-in for net.minecraft.world.level.block.state.BlockState (Minecraft).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

/** No world blocks: a state only carries its hardness. */
public class BlockState {
    private final float destroySpeed;

    public BlockState(float destroySpeed) {
        this.destroySpeed = destroySpeed;
    }

    /** getDestroySpeed */
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return destroySpeed;
    }
}
