/*
 * Holds a modifier id with a level that can expire and hands out views of it; an invalid view
 * reports level 0 and a level-0 entry. update and updateValue change the level (update also
 * changes the expiry) and drop the cached ModifierEntry. Views rebuild that entry lazily and share
 * it until the next change.
 */
package teldera.patch.tconstruct.armorex.respchain;

import teldera.patch.tconstruct.armorex.util.AbstractTickExpiringObject;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;

public final class GhostModifierEntry extends AbstractTickExpiringObject<Integer> {
    private final ModifierId id;
    private int level;
    /**
     * All views share this cache. It is reset to null on every level change so that no view
     * returns an entry with a stale level.
     */
    private ModifierEntry cache;
    public boolean showTooltip;

    public GhostModifierEntry(ModifierId id, boolean showTooltip) {
        this.id = id;
        this.showTooltip = showTooltip;
    }

    @Override
    public boolean update(Integer level, int expiry) {
        // This overload unboxes its argument, so a null level throws NullPointerException.
        return update((int) level, expiry);
    }

    public boolean update(int level, int expiry) {
        // When nothing changes it returns false and keeps the cache; true tells the caller that a
        // value was replaced.
        if (this.level == level && this.expiry == expiry) {
            return false;
        }
        this.level = level;
        this.expiry = expiry;
        cache = null;
        return true;
    }

    @Override
    public boolean updateValue(Integer level) {
        return updateValue((int) level);
    }

    public boolean updateValue(int level) {
        if (this.level == level) {
            return false;
        }
        this.level = level;
        cache = null;
        return true;
    }

    @Override
    protected Integer getValue() {
        return level;
    }

    @Override
    protected Integer getDefault() {
        return 0;
    }

    public int level() {
        return level;
    }

    @Override
    public ModifierEntryView getView(int gameTime) {
        return new ModifierEntryView(gameTime);
    }

    public final class ModifierEntryView extends View {
        private ModifierEntryView(int gameTime) {
            super(gameTime);
        }

        public ModifierEntry entry() {
            if (!isValid) {
                // An invalid view builds a fresh level-0 entry on each call and never touches the
                // shared cache.
                return new ModifierEntry(id, 0);
            }
            if (cache == null) {
                // Here level() resolves to the view's own method, which returns the real level
                // because the view is valid at this point.
                cache = new ModifierEntry(id, level());
            }
            return cache;
        }

        public int level() {
            return isValid ? level : 0;
        }

        public boolean showTooltip() {
            return showTooltip;
        }
    }
}
