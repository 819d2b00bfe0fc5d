// Plain stand-in for slimeknights.tconstruct.library.tools.stat.IToolStat (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.stat;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import slimeknights.tconstruct.library.utils.Util;

/** A tool stat: how its value is built from a {@link ModifierStatsBuilder}, shown and limited to items. */
public interface IToolStat<T> {
    ToolStatId getName();

    T getDefaultValue();

    @Nullable
    TagKey<Item> getTag();

    /** Per-build state kept in the {@link ModifierStatsBuilder}. */
    Object makeBuilder();

    T build(ModifierStatsBuilder parent, Object builder);

    /** Adds to the stat's base value (material parts and tool definitions use this). */
    void update(ModifierStatsBuilder builder, T value);

    default String getTranslationKey() {
        return Util.makeTranslationKey("tool_stat", getName());
    }

    default Component getPrefix() {
        return Component.m_237115_(getTranslationKey());
    }

    default Component getDescription() {
        return Component.m_237115_(getTranslationKey() + ".description");
    }

    /** {@code loc} followed by a percent boost, green when positive, red when negative. */
    static Component formatColoredPercentBoost(String loc, float number) {
        TextColor color = TextColor.m_131266_(number < 0 ? 0xFF5555 : 0x55FF55);
        return Component.m_237115_(loc).m_7220_(Component.m_237113_(Util.PERCENT_BOOST_FORMAT.format(number)).m_130938_(style -> style.m_131148_(color)));
    }

    /** {@code loc} followed by the number in the stat's colour. */
    static Component formatNumber(String loc, TextColor color, float number) {
        return Component.m_237115_(loc).m_7220_(Component.m_237113_(Util.COMMA_FORMAT.format(number)).m_130938_(style -> style.m_131148_(color)));
    }
}
