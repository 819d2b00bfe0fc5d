// Plain stand-in for net.minecraft.world.level.material.MapColor (Minecraft).
package net.minecraft.world.level.material;

public class MapColor {
    /** COLOR_ORANGE */
    public static final MapColor f_283750_ = new MapColor();

    /** Only named here: nothing draws a map. */
    private MapColor() {
    }
}
