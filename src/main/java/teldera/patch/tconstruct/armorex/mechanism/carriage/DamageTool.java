/*
 * Charges tool durability as a carriage cost. The ByFormula amount is rounded to whole points by
 * Carriage.round and passed to one of two TC damage helpers, chosen by the direct flag. The holder
 * and stack come from the context when there is one; with no context both go in as null.
 */
package teldera.patch.tconstruct.armorex.mechanism.carriage;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;

import slimeknights.mantle.data.loadable.primitive.BooleanLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.helper.ToolDamageUtil;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** Costs the tool durability: {@code formula} over the parameters; {@code direct} skips the tool damage hooks. */
public record DamageTool(Formula formula, boolean direct) implements Carriage.ByFormula {
    /**
     * direct defaults to false, so JSON without it goes through ToolDamageUtil.damage.
     */
    public static final RecordLoadable<DamageTool> LOADER = RecordLoadable.create(
            Formula.LOADER.requiredField("formula", DamageTool::formula),
            BooleanLoadable.INSTANCE.defaultField("direct", false, DamageTool::direct),
            DamageTool::new);

    @Nonnull
    @Override
    public RecordLoadable<DamageTool> getLoader() {
        return LOADER;
    }

    @Override
    public void act(IToolStackView tool, ModifierEntry modifier, @Nullable IContext ctx, double amount) {
        damage(tool, ctx, amount, direct);
    }

    /**
     * The rounded count is taken before either helper runs.
     */
    static void damage(IToolStackView tool, @Nullable IContext ctx, double amount, boolean direct) {
        // A fraction is rounded by chance, so 0.4 costs 1 point 40% of the time and nothing
        // otherwise.
        int n = Carriage.round(amount);
        if (n <= 0)
            return;
        // With direct true, directDamage is used instead of the hook-running damage call.
        if (direct)
            ToolDamageUtil.directDamage(tool, n, ctx == null ? null : ctx.holder(), ctx == null ? null : ctx.stack());
        else
            ToolDamageUtil.damage(tool, n, ctx == null ? null : ctx.holder(), ctx == null ? null : ctx.stack());
    }
}
