package teldera.patch.tconstruct.armorex.mechanism;

import java.util.Arrays;

/**
 * The damage of a hurt event: the pipeline plus TC's own protection (its modifiers' points, capped),
 * applied after {@link Phase#FINAL}.
 */
public class EventDamage extends Damage {
    /** share TC's protection lets through */
    private final float tcProtection;

    public EventDamage(float finalModifiers, float modifierCap) {
        this.tcProtection = 1f - Math.min(Math.max(finalModifiers, -20f), modifierCap) / 25f;
    }

    /** Skips the steps after {@code from}: the amount passes them unchanged. */
    public void fallThrough(Phase from, float amount) {
        Arrays.fill(values, from.ordinal(), values.length, amount);
        if (factor != null)
            Arrays.fill(factor.ratio, from.ordinal(), factor.ratio.length, 1f);
    }

    /** FINAL with TC's protection applied. */
    public float getFinalDamage() {
        return get(Phase.FINAL) * tcProtection;
    }

    /** Maps an amount taken after TC's protection back to FINAL. */
    public float revertEnchant(float amount) {
        return tcProtection > 0f ? amount / tcProtection : amount;
    }
}
