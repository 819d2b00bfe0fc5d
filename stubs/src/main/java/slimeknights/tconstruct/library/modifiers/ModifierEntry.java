// Plain stand-in for slimeknights.tconstruct.library.modifiers.ModifierEntry (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers;

import java.util.Objects;

import slimeknights.mantle.data.loadable.primitive.IntLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.module.ModuleHook;

/** A modifier id with a level; the modifier itself is looked up in {@link ModifierManager}. */
public class ModifierEntry implements Comparable<ModifierEntry> {
    public static final RecordLoadable<ModifierEntry> LOADABLE = RecordLoadable.create(
            ModifierId.PARSER.requiredField("name", ModifierEntry::getId),
            IntLoadable.FROM_ONE.defaultField("level", 1, ModifierEntry::getLevel),
            ModifierEntry::new);

    /** Answers modifiers a tool does not have (level 0). */
    public static final ModifierEntry EMPTY = new ModifierEntry(new ModifierId("tconstruct", "empty"), 0);

    protected final ModifierId id;
    protected final int level;

    public ModifierEntry(ModifierId id, int level) {
        this.id = id;
        this.level = level;
    }

    public ModifierId getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public Modifier getModifier() {
        return ModifierManager.getValue(id);
    }

    public <T> T getHook(ModuleHook<T> hook) {
        return getModifier().getHook(hook);
    }

    /** The level modifiers scale with. */
    public float getEffectiveLevel() {
        return level;
    }

    /** Higher priority first, then by id. */
    @Override
    public int compareTo(ModifierEntry other) {
        int byPriority = Integer.compare(other.getModifier().getPriority(), getModifier().getPriority());
        return byPriority != 0 ? byPriority : id.toString().compareTo(other.id.toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ModifierEntry e && e.level == level && e.id.equals(id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, level);
    }

    @Override
    public String toString() {
        return "ModifierEntry{" + id + " " + level + "}";
    }
}
