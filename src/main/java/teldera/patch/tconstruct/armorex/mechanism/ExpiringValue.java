/*
 * Holds one float with an expiry tick, converts both to and from NBT under the keys value and
 * expiry, and gives views that read the value as 0 once they are not valid. The update methods
 * report whether anything changed, which lets callers skip writing unchanged data back.
 */
package teldera.patch.tconstruct.armorex.mechanism;

import net.minecraft.nbt.CompoundTag;

import teldera.patch.tconstruct.armorex.util.AbstractTickExpiringObject;

public class ExpiringValue extends AbstractTickExpiringObject<Float> {

    protected float value = 0f;

    @Override
    public boolean update(Float value, int expiry) {
        return update((float) value, expiry);
    }

    public boolean update(float value, int expiry) {
        // Exact float comparison decides the result, so a NaN value always counts as changed.
        if (this.value == value && this.expiry == expiry)
            return false;
        this.value = value;
        this.expiry = expiry;
        return true;
    }

    @Override
    public boolean updateValue(Float value) {
        return updateValue((float) value);
    }

    public boolean updateValue(float value) {
        if (this.value == value)
            return false;
        this.value = value;
        return true;
    }

    @Override
    protected Float getValue() {
        return this.value;
    }

    @Override
    protected Float getDefault() {
        return 0f;
    }

    public float value() {
        return value;
    }

    public CompoundTag toNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128350_("value", this.value);
        tag.m_128405_("expiry", this.expiry);
        return tag;
    }

    public static ExpiringValue fromNBT(CompoundTag tag) {
        ExpiringValue ev = new ExpiringValue();
        ev.value = tag.m_128457_("value");
        ev.expiry = tag.m_128451_("expiry");
        return ev;
    }

    @Override
    public FloatView getView(long gameTime) {
        // The long game time is truncated to int to match the int expiry.
        return new FloatView((int) gameTime);
    }

    @Override
    public FloatView getView(int gameTime) {
        return new FloatView(gameTime);
    }

    public final class FloatView extends AbstractTickExpiringObject<Float>.View {
        private FloatView(int gameTime) {
            super(gameTime);
        }

        public float value() {
            // An invalid view yields 0, the same as getDefault, rather than the stored value.
            return isValid ? ExpiringValue.this.value : 0f;
        }
    }
}
