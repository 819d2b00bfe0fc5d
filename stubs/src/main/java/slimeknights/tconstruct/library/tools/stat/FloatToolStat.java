// Plain stand-in for slimeknights.tconstruct.library.tools.stat.FloatToolStat (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.stat;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/** A float stat clamped to [min, max]. */
public class FloatToolStat implements INumericToolStat<Float> {
    private final ToolStatId name;
    private final TextColor color;
    private final float defaultValue;
    private final float minValue;
    private final float maxValue;
    @Nullable
    private final TagKey<Item> tag;

    public FloatToolStat(ToolStatId name, int color, float defaultValue, float minValue, float maxValue, @Nullable TagKey<Item> tag) {
        this.name = name;
        this.color = TextColor.m_131266_(color);
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.tag = tag;
    }

    @Override
    public ToolStatId getName() {
        return name;
    }

    public TextColor getColor() {
        return color;
    }

    @Override
    public Float getDefaultValue() {
        return defaultValue;
    }

    @Override
    @Nullable
    public TagKey<Item> getTag() {
        return tag;
    }

    public float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    @Override
    public Object makeBuilder() {
        return new FloatBuilder();
    }

    @Override
    public Float build(ModifierStatsBuilder parent, Object builderObj) {
        FloatBuilder b = (FloatBuilder) builderObj;
        return clamp(((b.hasBase ? b.base : defaultValue) + b.add) * (1 + b.percent) * b.multiply);
    }

    @Override
    public void update(ModifierStatsBuilder builder, Float value) {
        builder.<FloatBuilder>updateStat(this, b -> {
            b.base += value;
            b.hasBase = true;
        });
    }

    @Override
    public void add(ModifierStatsBuilder builder, double value) {
        builder.<FloatBuilder>updateStat(this, b -> b.add += value);
    }

    @Override
    public void percent(ModifierStatsBuilder builder, double factor) {
        builder.<FloatBuilder>updateStat(this, b -> b.percent += factor);
    }

    @Override
    public void multiply(ModifierStatsBuilder builder, double factor) {
        builder.<FloatBuilder>updateStat(this, b -> b.multiply *= factor);
    }

    public Component formatValue(float number) {
        return IToolStat.formatNumber(getTranslationKey(), color, number);
    }

    @Override
    public String toString() {
        return "FloatToolStat{" + name + "}";
    }

    /** Build state: base is the sum of updates (the default when none), then add, percent and multiply. */
    protected static class FloatBuilder {
        protected float base;
        protected boolean hasBase;
        protected float add;
        protected float percent;
        protected float multiply = 1;
    }
}
