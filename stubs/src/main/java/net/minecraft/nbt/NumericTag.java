// Plain stand-in for net.minecraft.nbt.NumericTag (Minecraft).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    protected final Number value;

    protected NumericTag(Number value) {
        this.value = value;
    }

    /**
     * No typed getters such as getAsInt here, unlike the game.
     */
    public Number getAsNumber() {
        return value;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && value.equals(((NumericTag) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
