// Plain stand-in for slimeknights.tconstruct.library.utils.Util (Tinkers' Construct).
package slimeknights.tconstruct.library.utils;

import java.text.DecimalFormat;

import net.minecraft.resources.ResourceLocation;

public final class Util {
    private Util() {}

    public static final DecimalFormat COMMA_FORMAT = new DecimalFormat("#,##0.##");
    public static final DecimalFormat BONUS_FORMAT = new DecimalFormat("+#,##0.##;-#,##0.##");
    public static final DecimalFormat MULTIPLIER_FORMAT = new DecimalFormat("#,##0.##x");
    public static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("#%");
    public static final DecimalFormat PERCENT_BOOST_FORMAT = new DecimalFormat("+#%;-#%");

    /** {@code base.namespace.path}. */
    public static String makeTranslationKey(String base, ResourceLocation name) {
        return base + "." + name.m_135827_() + "." + name.m_135815_();
    }

    /** Swaps the red and blue channels (ARGB to ABGR). */
    public static int translateColorBGR(int color) {
        return (color & 0xFF00FF00) | ((color >> 16) & 0xFF) | ((color & 0xFF) << 16);
    }
}
