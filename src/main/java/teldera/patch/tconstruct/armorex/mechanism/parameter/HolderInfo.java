/*
 * Feeds the holder's health into formulas. pushTo takes the holder from the context and, for each
 * expected field in order, pushes the value of one of two entity getters, chosen by whether the
 * field is HEALTH.
 */
package teldera.patch.tconstruct.armorex.mechanism.parameter;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;

/** The context's holder: {@code health} and {@code max_health}. */
public record HolderInfo(List<HolderInfo.Field> expected) implements ParameterProvider {
    public enum Field { HEALTH, MAX_HEALTH }

    /**
     * expected must list at least one field.
     */
    public static final RecordLoadable<HolderInfo> LOADER = RecordLoadable.create(
            ParameterProvider.lowerCase(Field.class).list(1).requiredField("expected", HolderInfo::expected),
            HolderInfo::new);

    @Nonnull
    @Override
    public RecordLoadable<HolderInfo> getLoader() {
        return LOADER;
    }

    @Override
    public void pushTo(Parameter out, @Nullable IToolContext tool, @Nullable ModifierEntry entry, @Nullable IContext ctx, boolean settled) {
        // The holder is fetched once. With no context, or a context without a holder, each field
        // still pushes 0, so later inputs stay in place.
        LivingEntity holder = ctx == null ? null : ctx.holder();
        for (Field f : expected) {
            if (holder == null)
                out.push(0);
            else
                out.push(f == Field.HEALTH ? holder.m_21223_() : holder.m_21233_());
        }
    }
}
