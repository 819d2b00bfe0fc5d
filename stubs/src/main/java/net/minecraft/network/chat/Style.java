// Plain stand-in for net.minecraft.network.chat.Style (Minecraft).
package net.minecraft.network.chat;

import javax.annotation.Nullable;

/**
 * Holds only a colour, unlike the game's Style, which also carries bold, italic, click and hover
 * data.
 */
public record Style(@Nullable TextColor color) {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null);

    /** getColor */
    @Nullable
    public TextColor m_131135_() {
        return color;
    }

    /** withColor */
    public Style m_131148_(@Nullable TextColor color) {
        return new Style(color);
    }
}
