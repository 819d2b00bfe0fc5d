// Plain stand-in for net.minecraft.core.Direction (Minecraft).
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
