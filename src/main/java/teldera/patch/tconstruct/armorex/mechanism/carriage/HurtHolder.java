/*
 * Hurts the wearer as a carriage cost. act takes the ByFormula amount without rounding and makes
 * one hurt call of that size on the context's holder, run through ThreadLocalHurt with BYPASS_ALL.
 */
package teldera.patch.tconstruct.armorex.mechanism.carriage;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

import teldera.patch.tconstruct.armorex.mechanism.ThreadLocalHurt;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** Hurts the context's holder by {@code formula} over the parameters, as magic and past the mod's mechanism. */
public record HurtHolder(Formula formula) implements Carriage.ByFormula {
    public static final RecordLoadable<HurtHolder> LOADER = RecordLoadable.create(
            Formula.LOADER.requiredField("formula", HurtHolder::formula),
            HurtHolder::new);

    @Nonnull
    @Override
    public RecordLoadable<HurtHolder> getLoader() {
        return LOADER;
    }

    @Override
    public void act(IToolStackView tool, ModifierEntry modifier, @Nullable IContext ctx, double amount) {
        // With no context there is no holder, so the piece does nothing.
        LivingEntity holder = ctx == null ? null : ctx.holder();
        // A zero or negative amount is skipped, and the call also stops when the flag read from
        // the holder's level is set.
        if (holder == null || amount <= 0 || holder.m_9236_().f_46443_)
            return;
        // The amount is only cast to float, so 2.5 hurts for 2.5, unlike the tool and capacity
        // kinds, which round to whole units.
        ThreadLocalHurt.run(() -> holder.m_6469_(holder.m_269291_().m_269425_(), (float) amount), ThreadLocalHurt.BYPASS_ALL);
    }
}
