// Plain stand-in for net.minecraft.world.level.block.state.BlockState (Minecraft).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

/** A state only carries its hardness. */
public class BlockState {
    /** Empty space (Blocks.AIR's default state). */
    public static final BlockState AIR = new BlockState(0);

    private final float destroySpeed;

    public BlockState(float destroySpeed) {
        this.destroySpeed = destroySpeed;
    }

    /** isAir */
    public boolean m_60795_() {
        return this == AIR;
    }

    /** getDestroySpeed */
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return destroySpeed;
    }
}
