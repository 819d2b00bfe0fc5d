/*
 * Base class that fixes the effect category to BENEFICIAL, leaving only the color to the subclass.
 */
package teldera.patch.tconstruct.armorex.effects;

import net.minecraft.world.effect.MobEffectCategory;

public abstract class BeneficialEffect extends MyEffect{
    protected BeneficialEffect(int color) {
        super(MobEffectCategory.BENEFICIAL, color);
    }
}
