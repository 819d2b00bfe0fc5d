// Plain stand-in for net.minecraftforge.api.distmarker.Dist (Forge).
package net.minecraftforge.api.distmarker;

/** The stand-in always runs as CLIENT (a client with its integrated server). */
public enum Dist {
    CLIENT, DEDICATED_SERVER
}
