package teldera.patch.tconstruct.armorex.mixin;

import teldera.patch.tconstruct.armorex.mixinhelper.i.IToolStatExtra;

import org.spongepowered.asm.mixin.Mixin;

import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/**
 * Lets the mod's material stats apply any float stat the way TC's own material stats do: value times part scale.
 */
@Mixin(value = FloatToolStat.class, remap = false)
public abstract class FloatToolStatMixin implements IToolStatExtra {
    @Override
    public void update(ModifierStatsBuilder builder, float value, float scale) {
        ((FloatToolStat) (Object) this).update(builder, value * scale);
    }
}
