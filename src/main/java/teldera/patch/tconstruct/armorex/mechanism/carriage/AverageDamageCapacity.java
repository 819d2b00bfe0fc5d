/*
 * Carriage that drains the capacity bar of the configured modifier id on each tool it acts on,
 * through DamageCapacity.drain, instead of damaging durability. Its JSON needs a modifier id plus
 * loop and finalizer formulas, with per_armor_ratio optional. As in AverageDamageArmor, act uses
 * none of the formulas itself.
 */
package teldera.patch.tconstruct.armorex.mechanism.carriage;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** Spreads a drain of modifier {@code id}'s capacity bar over the looped armor pieces. */
public record AverageDamageCapacity(ModifierId id, Formula loopFormula, Formula finalizer, @Nullable Formula perArmorRatio) implements Carriage.Average {
    public static final RecordLoadable<AverageDamageCapacity> LOADER = RecordLoadable.create(
            ModifierId.PARSER.requiredField("id", AverageDamageCapacity::id),
            Formula.LOADER.requiredField("loop", AverageDamageCapacity::loopFormula),
            Formula.LOADER.requiredField("finalizer", AverageDamageCapacity::finalizer),
            Formula.LOADER.nullableField("per_armor_ratio", AverageDamageCapacity::perArmorRatio),
            AverageDamageCapacity::new);

    @Nonnull
    @Override
    public RecordLoadable<AverageDamageCapacity> getLoader() {
        return LOADER;
    }

    @Override
    public void act(IToolStackView tool, ModifierEntry modifier, @Nullable IContext ctx, double amount) {
        // Both the acting modifier entry and the context are ignored. The bar drained is always
        // the configured id, which need not be the modifier that triggered the call.
        DamageCapacity.drain(id, tool, amount);
    }

    public static Carriage.Builder builder() {
        // A Carriage.Builder preset with this carriage's type key.
        return new Carriage.Builder("tconarmorex:average_damage_capacity");
    }
}
