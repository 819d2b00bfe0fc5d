// Plain stand-in for net.minecraft.nbt.DoubleTag (Minecraft).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private DoubleTag(double value) {
        super(value);
    }

    /** valueOf */
    public static DoubleTag m_128500_(double value) {
        return new DoubleTag(value);
    }

    @Override
    public byte m_7060_() {
        return 6;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeDouble(value.doubleValue());
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
