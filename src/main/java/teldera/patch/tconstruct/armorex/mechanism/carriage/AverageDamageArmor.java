/*
 * Carriage read from JSON: direct defaults to false, the loop and finalizer formulas are required,
 * and per_armor_ratio is optional. For each tool it acts on, it damages that tool by the given
 * amount through DamageTool.damage. act uses only direct and the amount; the formulas are just
 * held as record components for the Carriage.Average side.
 */
package teldera.patch.tconstruct.armorex.mechanism.carriage;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;

import slimeknights.mantle.data.loadable.primitive.BooleanLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** Spreads a durability cost over the looped armor pieces; {@code direct} skips the tool damage hooks. */
public record AverageDamageArmor(boolean direct, Formula loopFormula, Formula finalizer, @Nullable Formula perArmorRatio) implements Carriage.Average {
    public static final RecordLoadable<AverageDamageArmor> LOADER = RecordLoadable.create(
            BooleanLoadable.INSTANCE.defaultField("direct", false, AverageDamageArmor::direct),
            Formula.LOADER.requiredField("loop", AverageDamageArmor::loopFormula),
            Formula.LOADER.requiredField("finalizer", AverageDamageArmor::finalizer),
            Formula.LOADER.nullableField("per_armor_ratio", AverageDamageArmor::perArmorRatio),
            AverageDamageArmor::new);

    @Nonnull
    @Override
    public RecordLoadable<AverageDamageArmor> getLoader() {
        return LOADER;
    }

    @Override
    public void act(IToolStackView tool, ModifierEntry modifier, @Nullable IContext ctx, double amount) {
        // The modifier entry is ignored, and ctx, which may be null, is passed on unchanged.
        DamageTool.damage(tool, ctx, amount, direct);
    }

    public static Carriage.Builder builder() {
        // A Carriage.Builder preset with this carriage's type key.
        return new Carriage.Builder("tconarmorex:average_damage_armor");
    }
}
