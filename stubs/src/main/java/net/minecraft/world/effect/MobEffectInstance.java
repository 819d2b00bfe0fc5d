// Plain stand-in for net.minecraft.world.effect.MobEffectInstance (Minecraft).
package net.minecraft.world.effect;

public class MobEffectInstance {
    public static final int INFINITE_DURATION = -1;
    private final MobEffect effect;
    private int duration;
    private int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    /** getEffect */
    public MobEffect m_19544_() {
        return effect;
    }

    /** getDuration */
    public int m_19557_() {
        return duration;
    }

    /** getAmplifier */
    public int m_19564_() {
        return amplifier;
    }

    private boolean hasRemainingDuration() {
        return duration == INFINITE_DURATION || duration > 0;
    }

    /** update: a stronger instance replaces amplifier and duration; an equal one may extend the duration. */
    public boolean m_19558_(MobEffectInstance other) {
        // A stronger instance simply overwrites amplifier and duration here. Minecraft keeps the
        // weaker, longer-lasting effect hidden and restores it when the stronger one runs out.
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            return true;
        }
        if (other.amplifier == amplifier && duration != INFINITE_DURATION
                && (other.duration == INFINITE_DURATION || other.duration > duration)) {
            duration = other.duration;
            return true;
        }
        return false;
    }

    /** One tick down; false once the effect has run out. */
    public boolean tick() {
        if (hasRemainingDuration() && duration != INFINITE_DURATION) duration--;
        return hasRemainingDuration();
    }

    @Override
    public String toString() {
        return effect + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
