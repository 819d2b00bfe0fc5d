// Plain stand-in for net.minecraft.nbt.ByteTag (Minecraft).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag extends NumericTag {
    private ByteTag(byte value) {
        super(value);
    }

    /** valueOf */
    public static ByteTag m_128266_(byte value) {
        // Makes a new tag on each call, where the game reuses cached ones.
        return new ByteTag(value);
    }

    /** valueOf(boolean) */
    public static ByteTag m_128273_(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }

    @Override
    public byte m_7060_() {
        return 1;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(value.byteValue());
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
