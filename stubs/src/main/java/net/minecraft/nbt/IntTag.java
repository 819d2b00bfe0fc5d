// Plain stand-in for net.minecraft.nbt.IntTag (Minecraft).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private IntTag(int value) {
        super(value);
    }

    /** valueOf */
    public static IntTag m_128679_(int value) {
        // Always a new tag, where the game caches small values.
        return new IntTag(value);
    }

    @Override
    public byte m_7060_() {
        return 3;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.intValue());
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
