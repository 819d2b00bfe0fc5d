// Plain stand-in for net.minecraft.network.chat.TextColor (Minecraft).
package net.minecraft.network.chat;

public record TextColor(int value) {
    /** fromRgb */
    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    /** getValue */
    public int m_131265_() {
        return value;
    }

    @Override
    public String toString() {
        return String.format("#%06X", value);
    }
}
