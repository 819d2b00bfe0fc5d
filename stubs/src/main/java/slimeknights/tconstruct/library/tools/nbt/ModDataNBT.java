// Plain stand-in for slimeknights.tconstruct.library.tools.nbt.ModDataNBT (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.nbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/** Modifier data keyed by resource location, kept in a compound tag. */
public class ModDataNBT {
    protected final CompoundTag data;

    public ModDataNBT() {
        this(new CompoundTag());
    }

    public ModDataNBT(CompoundTag data) {
        this.data = data;
    }

    public CompoundTag getData() {
        return data;
    }

    public boolean getBoolean(ResourceLocation key) {
        return data.m_128471_(key.toString());
    }

    public int getInt(ResourceLocation key) {
        return data.m_128451_(key.toString());
    }

    public void putInt(ResourceLocation key, int value) {
        data.m_128405_(key.toString(), value);
    }

    public float getFloat(ResourceLocation key) {
        return data.m_128457_(key.toString());
    }

    public void putFloat(ResourceLocation key, float value) {
        data.m_128350_(key.toString(), value);
    }

    /** The stored compound, or a new empty one (not stored until {@link #put}). */
    public CompoundTag getCompound(ResourceLocation key) {
        return data.m_128469_(key.toString());
    }

    public void put(ResourceLocation key, Tag tag) {
        data.m_128365_(key.toString(), tag);
    }

    public void remove(ResourceLocation key) {
        data.m_128473_(key.toString());
    }
}
