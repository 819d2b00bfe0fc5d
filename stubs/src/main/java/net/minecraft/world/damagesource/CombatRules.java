// Plain stand-in for net.minecraft.world.damagesource.CombatRules (Minecraft).
package net.minecraft.world.damagesource;

import net.minecraft.util.Mth;

public final class CombatRules {
    /** getDamageAfterAbsorb: vanilla 1.20.1 armour formula */
    public static float m_19272_(float damage, float armor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float reduction = Mth.m_14036_(armor - damage / f, armor * 0.2F, 20.0F);
        return damage * (1.0F - reduction / 25.0F);
    }
}
