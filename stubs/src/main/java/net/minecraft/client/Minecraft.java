// Plain stand-in for net.minecraft.client.Minecraft (Minecraft).
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

/** The client side: the host sets the client level and the mirror player. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** player */
    @Nullable
    public LocalPlayer f_91074_;
    /** level (the client level) */
    @Nullable
    public Level f_91073_;

    /** getInstance */
    public static Minecraft m_91087_() { return INSTANCE; }
}
