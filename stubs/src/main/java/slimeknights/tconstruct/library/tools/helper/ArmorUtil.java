// Plain stand-in for slimeknights.tconstruct.library.tools.helper.ArmorUtil (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.helper;

import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.CombatRules;

/** Armour maths: TC applies its own protection and then undoes what vanilla will apply after the hurt event. */
public final class ArmorUtil {
    private ArmorUtil() {}

    /**
     * The amount to put in the hurt event so that, after vanilla armour and magic protection ({@code vanillaModifiers}),
     * the damage equals vanilla armour followed by TC protection ({@code finalModifiers}, capped at {@code modifierCap}).
     */
    public static float getDamageForEvent(float damage, float armor, float toughness, float vanillaModifiers, float finalModifiers, float modifierCap) {
        float afterArmor = CombatRules.m_19272_(damage, armor, toughness);
        float afterProtection = afterArmor * (1 - Mth.m_14036_(finalModifiers, -20f, modifierCap) / 25f);
        return getDamageBeforeArmorAbsorb(getDamageBeforeMagicAbsorb(afterProtection, vanillaModifiers), armor, toughness);
    }

    /** Inverse of vanilla's magic absorb: {@code damage / (1 - clamp(modifiers, 0, 20) / 25)}. */
    public static float getDamageBeforeMagicAbsorb(float damage, float modifiers) {
        return damage / (1 - Mth.m_14036_(modifiers, 0f, 20f) / 25f);
    }

    /**
     * Inverse of vanilla's armour absorb {@code d * (1 - clamp(armor - d / (2 + toughness / 4), armor / 5, 20) / 25)}:
     * the raw damage that armour reduces to {@code damage}. The reduction is 20 points for small hits, armor / 5 for
     * big ones and linear in between (a quadratic to solve).
     */
    public static float getDamageBeforeArmorAbsorb(float damage, float armor, float toughness) {
        if (damage <= 0 || armor <= 0) {
            return damage;
        }
        float t = 2 + toughness / 4;
        float minReduction = Math.min(armor * 0.2f, 20);
        if (armor > 20 && damage <= 0.2f * t * (armor - 20)) {
            return damage * 5;
        }
        float bigHit = 1 - minReduction / 25;
        if (damage >= (armor - minReduction) * t * bigHit) {
            return damage / bigHit;
        }
        // d' * (25 - armor + d' / t) = 25 * damage
        float b = t * (25 - armor);
        return (float) ((-b + Math.sqrt((double) b * b + 100.0 * t * damage)) / 2);
    }
}
