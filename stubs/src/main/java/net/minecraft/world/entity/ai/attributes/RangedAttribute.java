// Plain stand-in for net.minecraft.world.entity.ai.attributes.RangedAttribute (Minecraft).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.util.Mth;

/**
 * Unlike Minecraft's RangedAttribute, this one has no getters for its minimum and maximum.
 */
public class RangedAttribute extends Attribute {
    private final double minValue;
    private final double maxValue;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        if (min > max) throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
        if (defaultValue < min || defaultValue > max) throw new IllegalArgumentException("Default value must be between minimum and maximum!");
        this.minValue = min;
        this.maxValue = max;
    }

    @Override
    public double m_6740_(double value) {
        return Double.isNaN(value) ? minValue : Mth.m_14008_(value, minValue, maxValue);
    }
}
