/*
 * Hurt-event context that links the entity being hurt with a second entity and the distance
 * between them, together with the damage, its source, factor, level and an optional stack. Unlike
 * the single-entity context, the holder is the paired entity, not self. The pair, distance and
 * stack are mutable, so one instance can be reused by calling setTargetAndDist and setStack for
 * each new partner.
 */
package teldera.patch.tconstruct.armorex.respchain.contexts;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.mechanism.EventDamage;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;

public final class PairLivingHurtContext implements IContext {
    private final EventDamage damage;
    private final DamageSource source;
    private final Damage.Factor factor;
    private final LivingEntity self;
    private LivingEntity pair;
    private float distance;
    private final Level world;
    private ItemStack stack;

    public PairLivingHurtContext(EventDamage damage, DamageSource source, Damage.Factor factor, LivingEntity self, LivingEntity pair, float distance, Level world, @Nullable ItemStack stack) {
        this.damage = damage;
        this.source = source;
        this.factor = factor;
        this.self = self;
        this.pair = pair;
        this.distance = distance;
        this.world = world;
        this.stack = stack;
    }

    @Override
    @Nonnull
    public EventDamage damage() {
        return damage;
    }

    public DamageSource source() {
        return source;
    }

    public Damage.Factor factor() {
        return factor;
    }

    public LivingEntity self() {
        return self;
    }

    public LivingEntity pair() {
        return pair;
    }

    /**
     * Returns pair, so holder-based logic sees the partner entity rather than the one taking the
     * damage.
     */
    @Override
    @Nonnull
    public LivingEntity holder() {
        return pair;
    }

    public float distance() {
        return distance;
    }

    public Level world() {
        return world;
    }

    @Override
    @Nullable
    public ItemStack stack() {
        return stack;
    }

    public void setStack(@Nullable ItemStack stack) {
        this.stack = stack;
    }

    /**
     * Returns this so a reused context can be retargeted and passed on in one expression.
     */
    public PairLivingHurtContext setTargetAndDist(LivingEntity newPair, float newDistance) {
        this.pair = newPair;
        this.distance = newDistance;
        return this;
    }

    @Override
    public String toString() {
        return "PairLivingHurtContext[" +
            "damage=" + damage + ", " +
            "source=" + source + ", " +
            "factor=" + factor + ", " +
            "self=" + self + ", " +
            "pair=" + pair + ", " +
            "distance=" + distance + ", " +
            "world=" + world + ", " +
            "stack=" + stack + ']';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PairLivingHurtContext that)) return false;

        // Float.compare matches the floatToIntBits term in hashCode: NaN equals NaN, while 0.0f
        // and -0.0f differ (compare returns 1 for 0.0f against -0.0f).
        if (Float.compare(that.distance, distance) != 0) return false;
        if (!damage.equals(that.damage)) return false;
        if (!source.equals(that.source)) return false;
        if (!factor.equals(that.factor)) return false;
        if (!self.equals(that.self)) return false;
        // stack is not compared, although toString prints it.
        if (!pair.equals(that.pair)) return false;
        return world.equals(that.world);
    }

    @Override
    public int hashCode() {
        // The result depends on pair and distance, so it changes whenever setTargetAndDist is
        // called with a different partner or distance.
        int result = damage.hashCode();
        result = 31 * result + source.hashCode();
        result = 31 * result + factor.hashCode();
        result = 31 * result + self.hashCode();
        result = 31 * result + pair.hashCode();
        result = 31 * result + Float.floatToIntBits(distance);
        result = 31 * result + world.hashCode();
        return result;
    }
}
