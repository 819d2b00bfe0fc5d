// Plain stand-in for net.minecraft.world.InteractionHand (Minecraft).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
