// Plain stand-in for slimeknights.tconstruct.library.tools.nbt.ToolDataNBT (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.nbt;

import net.minecraft.nbt.CompoundTag;

import slimeknights.tconstruct.library.tools.SlotType;

/** Volatile tool data: rebuilt with the stats; also holds the modifier slot counts. */
public class ToolDataNBT extends ModDataNBT {
    public ToolDataNBT(CompoundTag data) {
        super(data);
    }

    public int getSlots(SlotType type) {
        return data.m_128451_(type.getName());
    }

    public void addSlots(SlotType type, int count) {
        data.m_128405_(type.getName(), getSlots(type) + count);
    }
}
