package teldera.patch.tconstruct.armorex.mechanism;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;

import slimeknights.mantle.data.loadable.Loadable;

/**
 * The mod's damage pipeline: one hit walked through every {@link Phase}.
 * Attributes are the columns of {@link AttributeEntry}: armor, toughness, armor strength,
 * pre reduction, post reduction, protection (the share let through).
 */
public class Damage {
    /** Default armor absorption cap, vanilla's 20 armor points out of 25. */
    public static final float DEFAULT_ARMOR_ABSORPTION_CAP = 0.8f;

    /** Phases in pipeline order; step {@code i} leads from phase {@code i} to phase {@code i + 1}. */
    public enum Phase {
        RAW,
        PRE_REDUCED,
        ARMOR_ABSORBED,
        POST_REDUCED,
        FINAL;

        public static final Loadable<Phase> LOADER = ParameterProvider.lowerCase(Phase.class);
    }

    /**
     * What a hit computed at each step, kept to map other amounts through the same pipeline
     * ({@link #actWith}, {@link #actFrom}, {@link #revert}); carries the armor absorption cap.
     */
    public static class Factor {
        final float[] ratio = {1f, 1f, 1f, 1f};
        private float armorAbsorptionCap = DEFAULT_ARMOR_ABSORPTION_CAP;

        public float getArmorAbsorptionCap() {
            return armorAbsorptionCap;
        }

        public void setArmorAbsorptionCap(float cap) {
            this.armorAbsorptionCap = cap;
        }
    }

    protected final float[] values = new float[Phase.values().length];
    protected final float[] attributes = {0f, 0f, 0f, 0f, 0f, 1f};
    /** the factor last acted with; {@link #set} carries changes on with it */
    @Nullable
    protected Factor factor;

    protected Damage() {
    }

    /** A hit on {@code entity}, with the entity's own attributes. */
    public Damage(DamageSource source, LivingEntity entity, float raw) {
        read(0, new AttributeEntry().read(source, entity).act());
        values[0] = raw;
    }

    /** Sets a phase; once acted, the later phases follow with the last factor. */
    public Damage set(Phase phase, float value) {
        values[phase.ordinal()] = value;
        if (factor != null)
            actFrom(phase, factor);
        return this;
    }

    public float get(Phase phase) {
        return values[phase.ordinal()];
    }

    /** Reads the six attribute columns of a row of the entry. */
    public Damage read(int row, AttributeEntry attr) {
        for (int j = 0; j < attributes.length; j++)
            attributes[j] = attr.get(row, j);
        return this;
    }

    public Factor act() {
        return act(new Factor());
    }

    /** Computes every phase from RAW, recording each step's ratio into {@code f}. */
    public Factor act(Factor f) {
        float raw = values[0];
        // pre reduction: flat, before armor
        float pre = Math.max(0f, raw - Math.max(0f, attributes[3]));
        // armor: vanilla's toughness rule, armor strength offsetting the wear a big hit puts on armor,
        // the absorbed share limited by the armor absorption cap
        float armor = Math.max(0f, attributes[0]);
        float wear = Math.max(0f, pre / (2f + Math.max(0f, attributes[1]) / 4f) - Math.max(0f, attributes[2]));
        float effective = Math.max(armor * 0.2f, armor - wear);
        float cap = Math.min(1f, Math.max(0f, f.armorAbsorptionCap));
        float absorbed = pre * (1f - Math.min(cap, effective / 25f));
        // post reduction: flat, after armor
        float post = Math.max(0f, absorbed - Math.max(0f, attributes[4]));
        // protection: the share let through
        float fin = post * Math.min(1f, Math.max(0f, attributes[5]));

        float[] next = {pre, absorbed, post, fin};
        for (int i = 0; i < next.length; i++) {
            f.ratio[i] = values[i] > 0f ? next[i] / values[i] : 0f;
            values[i + 1] = next[i];
        }
        factor = f;
        return f;
    }

    /** Maps RAW through the recorded steps of {@code f} (a share of the hit that made {@code f}). */
    public Factor actWith(Factor f) {
        return actFrom(Phase.RAW, f);
    }

    /** Maps the phases after {@code from} through the recorded steps of {@code f}. */
    public Factor actFrom(Phase from, Factor f) {
        for (int i = from.ordinal(); i < f.ratio.length; i++)
            values[i + 1] = values[i] * f.ratio[i];
        factor = f;
        return f;
    }

    /** Maps an amount at phase {@code from} back to the earlier phase {@code to}. */
    public float revert(Phase from, Phase to, float amount, Factor f) {
        for (int i = from.ordinal() - 1; i >= to.ordinal(); i--)
            amount = f.ratio[i] > 0f ? amount / f.ratio[i] : 0f;
        return amount;
    }
}
