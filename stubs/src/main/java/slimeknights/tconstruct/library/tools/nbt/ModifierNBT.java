// Plain stand-in for slimeknights.tconstruct.library.tools.nbt.ModifierNBT (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;

/** An ordered (highest priority first) list of modifiers with levels. */
public class ModifierNBT {
    private final List<ModifierEntry> modifiers;

    private ModifierNBT(List<ModifierEntry> modifiers) {
        this.modifiers = modifiers;
    }

    /** Joins entries of the same id (levels add up) and sorts them. */
    public static ModifierNBT of(List<ModifierEntry> entries) {
        Map<ModifierId, Integer> levels = new LinkedHashMap<>();
        entries.forEach(e -> levels.merge(e.getId(), e.getLevel(), Integer::sum));
        List<ModifierEntry> list = new ArrayList<>();
        levels.forEach((id, level) -> {
            if (level > 0) list.add(new ModifierEntry(id, level));
        });
        list.sort(null);
        return new ModifierNBT(List.copyOf(list));
    }

    public List<ModifierEntry> getModifiers() {
        return modifiers;
    }

    /** The stored entries only (what {@link #getModifiers} returns before anything is merged into it). */
    List<ModifierEntry> stored() {
        return modifiers;
    }

    /** The entry of {@code id}, or {@link ModifierEntry#EMPTY}. */
    public ModifierEntry getEntry(ModifierId id) {
        for (ModifierEntry entry : modifiers) {
            if (entry.getId().equals(id)) return entry;
        }
        return ModifierEntry.EMPTY;
    }

    public int getLevel(ModifierId id) {
        return getEntry(id).getLevel();
    }

    /** A copy with the level of {@code id} changed by {@code level} (removed at 0). */
    public ModifierNBT withModifier(ModifierId id, int level) {
        List<ModifierEntry> list = new ArrayList<>(modifiers);
        list.add(new ModifierEntry(id, level));
        return of(list);
    }

    public ListTag serializeToNBT() {
        ListTag list = new ListTag();
        for (ModifierEntry entry : modifiers) {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("name", entry.getId().toString());
            tag.m_128405_("level", entry.getLevel());
            list.add(tag);
        }
        return list;
    }

    public static ModifierNBT readFromNBT(ListTag list) {
        List<ModifierEntry> entries = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            entries.add(new ModifierEntry(new ModifierId(ResourceLocation.parse(tag.m_128461_("name"))), tag.m_128451_("level")));
        }
        return of(entries);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModifierNBT other && other.modifiers.equals(modifiers);
    }

    @Override
    public int hashCode() {
        return modifiers.hashCode();
    }
}
