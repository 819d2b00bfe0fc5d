/*
 * Immutable bundle describing one hurt event for a living entity: the event damage, its source, a
 * damage factor, the hurt entity, its level and an optional item stack. The hurt entity doubles as
 * the holder returned through IContext. The shorter constructor builds the same context with no
 * stack.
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

public final class LivingHurtContext implements IContext {
    private final EventDamage damage;
    private final DamageSource source;
    private final Damage.Factor factor;
    private final LivingEntity self;
    private final Level world;

    private final ItemStack stack;

    public LivingHurtContext(EventDamage damage, DamageSource source, Damage.Factor factor, LivingEntity self, Level world, @Nullable ItemStack stack) {
        this.damage = damage;
        this.source = source;
        this.factor = factor;
        this.self = self;
        this.world = world;
        this.stack = stack;
    }

    public LivingHurtContext(EventDamage damage, DamageSource source, Damage.Factor factor, LivingEntity self, Level world) {
        this(damage, source, factor, self, world, null);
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

    public Level world() {
        return world;
    }

    @Override
    @Nonnull
    public LivingEntity holder() {
        return self;
    }

    @Override
    @Nullable
    public ItemStack stack() {
        return stack;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The stack is left out of equals, hashCode and toString, so two contexts that differ only
        // in stack compare equal and print alike.
        if (!(o instanceof LivingHurtContext that)) return false;

        // Every compared field is dereferenced directly, so a null damage, source, factor, self or
        // world throws NullPointerException here.
        if (!damage.equals(that.damage)) return false;
        if (!source.equals(that.source)) return false;
        if (!factor.equals(that.factor)) return false;
        if (!self.equals(that.self)) return false;
        return world.equals(that.world);
    }

    @Override
    public int hashCode() {
        int result = damage.hashCode();
        result = 31 * result + source.hashCode();
        result = 31 * result + factor.hashCode();
        result = 31 * result + self.hashCode();
        result = 31 * result + world.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "LivingHurtContext[" +
            "damage=" + damage + ", " +
            "source=" + source + ", " +
            "factor=" + factor + ", " +
            "self=" + self + ", " +
            "world=" + world + ']';
    }
}
