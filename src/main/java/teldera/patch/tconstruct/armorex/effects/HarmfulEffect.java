/*
 * Base class that fixes the effect category to HARMFUL, leaving only the color to the subclass.
 */
package teldera.patch.tconstruct.armorex.effects;

import net.minecraft.world.effect.MobEffectCategory;

public abstract class HarmfulEffect extends MyEffect{
    protected HarmfulEffect(int color) {
        super(MobEffectCategory.HARMFUL, color);
    }
}
