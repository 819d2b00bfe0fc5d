// Plain stand-in for net.minecraft.nbt.ListTag (Minecraft).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    private void check(Tag tag) {
        byte id = tag.m_7060_();
        if (type != 0 && !list.isEmpty() && id != type)
            throw new UnsupportedOperationException("Trying to add tag of type " + id + " to list of " + type);
        type = id;
    }

    public byte getElementType() {
        return list.isEmpty() ? 0 : type;
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag set(int index, Tag tag) {
        // With one element this accepts any tag type, while Minecraft throws when the type differs
        // from the list's.
        if (list.size() > 1) check(tag); else type = tag.m_7060_();
        return list.set(index, tag);
    }

    @Override
    public void add(int index, Tag tag) {
        check(tag);
        list.add(index, tag);
    }

    @Override
    public Tag remove(int index) {
        return list.remove(index);
    }

    /** getCompound */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getString */
    public String m_128778_(int index) {
        return index >= 0 && index < size() && get(index) instanceof StringTag s ? s.m_7916_() : "";
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(getElementType());
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    /**
     * No size or depth accounting here, unlike Minecraft's reader.
     */
    static ListTag read(DataInput in) throws IOException {
        byte id = in.readByte();
        int size = in.readInt();
        ListTag tag = new ListTag();
        for (int i = 0; i < size; i++) tag.add(Tag.read(id, in));
        return tag;
    }
}
