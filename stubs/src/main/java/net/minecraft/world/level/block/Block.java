// Plain stand-in for net.minecraft.world.level.block.Block (Minecraft).
package net.minecraft.world.level.block;

/** Only a registry type here (the mod's block register stays empty). */
public class Block {
}
