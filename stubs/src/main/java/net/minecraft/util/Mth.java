// Plain stand-in for net.minecraft.util.Mth (Minecraft).
package net.minecraft.util;

public final class Mth {
    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(double) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** hsvToRgb */
    public static int m_14169_(float hue, float saturation, float value) {
        // Channels can be one higher than in Minecraft, which truncates where Java's HSBtoRGB
        // rounds.
        return java.awt.Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF;
    }
}
