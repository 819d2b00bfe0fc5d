/*
 * Holds a value that expires at an absolute game tick, with subclasses supplying the value and how
 * it is updated. Callers take a View at a game time, which fixes validity and remaining ticks at
 * that moment. The view then returns the subclass value while valid, and getDefault once expired.
 * The boxed Integer overloads from the interface only unwrap into the int versions.
 */
package teldera.patch.tconstruct.armorex.util;

import teldera.patch.tconstruct.armorex.util.i.IExpiringObject;

public abstract class AbstractTickExpiringObject<V> implements IExpiringObject<V, Integer> {
    /**
     * Absolute tick at which the value stops being valid; a negative expiry never expires, and the
     * default 0 is already expired at any game time of 0 or more.
     */
    protected int expiry = 0;

    protected AbstractTickExpiringObject(){}

    @Override
    public boolean update(V value, Integer ticks) {
        return update(value, ticks.intValue());
    }

    @Override
    public boolean updateExpiry(Integer ticks) {
        return updateExpiry(ticks.intValue());
    }

    public abstract boolean update(V value, int ticks);

    public boolean updateExpiry(int ticks) {
        // Returns false when the expiry is unchanged and true after storing a new one.
        if (expiry == ticks) {
            return false;
        }

        this.expiry = ticks;
        return true;
    }

    protected abstract V getValue();

    // provide default value if expired
    protected V getDefault() {
        return null;
    }

    public int getExpiry() {
        return expiry;
    }

    @Override
    public IView<V> getView(Integer ticks) {
        return getView(ticks.intValue());
    }

    public View getView(long ticks) {
        // The long is narrowed by a cast, so times beyond the int range wrap.
        return new View((int) ticks);
    }

    public View getView(int ticks) {
        return new View(ticks);
    }

    public class View implements IView<V> {
        protected final boolean isValid;
        protected final int ticks;

        protected View(int gameTime) {
            // Example: expiry 100 at game time 40 is valid with 60 ticks left; at time 120 it is
            // invalid with 0; expiry -1 is valid but reports 0 ticks.
            this.isValid = expiry < 0 || expiry > gameTime;
            this.ticks = Math.max(expiry - gameTime, 0);
        }

        @Override
        public V getValue() {
            // Validity is frozen when the view is made, but the value itself is read from the
            // outer object on each call.
            return this.isValid ? AbstractTickExpiringObject.this.getValue() : AbstractTickExpiringObject.this.getDefault();
        }

        public int ticks() {
            return this.ticks;
        }
    }
}
