/*
 * Drains a modifier's capacity bar as a carriage cost. The amount comes from the ByFormula
 * default, and act hands it to drain, which rounds it to whole units with Carriage.round and
 * lowers the bar, clamped at zero. The loader reads the modifier id and the formula from JSON, and
 * builder starts the matching type for data generation.
 */
package teldera.patch.tconstruct.armorex.mechanism.carriage;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.armors.StatCapacityBarManager;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** Drains the capacity bar of modifier {@code id} on the tool: {@code formula} over the parameters. */
public record DamageCapacity(ModifierId id, Formula formula) implements Carriage.ByFormula {
    /**
     * Both fields are required, so JSON missing either one fails to load.
     */
    public static final RecordLoadable<DamageCapacity> LOADER = RecordLoadable.create(
            ModifierId.PARSER.requiredField("id", DamageCapacity::id),
            Formula.LOADER.requiredField("formula", DamageCapacity::formula),
            DamageCapacity::new);

    @Nonnull
    @Override
    public RecordLoadable<DamageCapacity> getLoader() {
        return LOADER;
    }

    @Override
    public void act(IToolStackView tool, ModifierEntry modifier, @Nullable IContext ctx, double amount) {
        drain(id, tool, amount);
    }

    static void drain(ModifierId id, IToolStackView tool, double amount) {
        // Rounding comes first: 2.3 gives 2, or 3 with a 30% chance.
        int n = Carriage.round(amount);
        CapacityBarHook bar = StatCapacityBarManager.getInstance(id);
        ModifierEntry entry = tool.getModifier(id);
        // Nothing happens when the rounded count is zero or less, when no bar is registered for
        // id, or when the tool's entry for id has level 0.
        if (n <= 0 || bar == null || entry.getLevel() <= 0)
            return;
        // The clamp makes a drain larger than the bar give 0 rather than a negative amount: 5 from
        // a bar at 3 leaves 0.
        bar.setAmount(tool, entry, Math.max(0, bar.getAmount(tool) - n));
    }

    /**
     * Only the type is written here; the caller adds id and formula.
     */
    public static Carriage.Builder builder() {
        return new Carriage.Builder("tconarmorex:damage_capacity");
    }
}
