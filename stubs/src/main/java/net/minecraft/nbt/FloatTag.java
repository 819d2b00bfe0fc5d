// Plain stand-in for net.minecraft.nbt.FloatTag (Minecraft).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private FloatTag(float value) {
        super(value);
    }

    /** valueOf */
    public static FloatTag m_128566_(float value) {
        return new FloatTag(value);
    }

    @Override
    public byte m_7060_() {
        return 5;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeFloat(value.floatValue());
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
