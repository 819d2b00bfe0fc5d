// Plain stand-in for net.minecraft.world.level.material.MapColor (Minecraft).
package net.minecraft.world.level.material;

public class MapColor {
    /** COLOR_ORANGE */
    public static final MapColor f_283750_ = new MapColor(15, 0xD87F33);
    /** id */
    public final int f_283805_;
    /** col */
    public final int f_283871_;

    private MapColor(int id, int col) {
        f_283805_ = id;
        f_283871_ = col;
    }
}
