/*
 * Feeds a tool's durability into formulas: for each expected field, in order, pushTo pushes either
 * the current durability or the DURABILITY stat as the maximum.
 */
package teldera.patch.tconstruct.armorex.mechanism.parameter;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** The tool's durability: {@code current} and {@code max}. */
public record DurabilityInfo(List<DurabilityInfo.Field> expected) implements ParameterProvider {
    public enum Field { CURRENT, MAX }

    /**
     * At least one field is required, with names read in lower case.
     */
    public static final RecordLoadable<DurabilityInfo> LOADER = RecordLoadable.create(
            ParameterProvider.lowerCase(Field.class).list(1).requiredField("expected", DurabilityInfo::expected),
            DurabilityInfo::new);

    @Nonnull
    @Override
    public RecordLoadable<DurabilityInfo> getLoader() {
        return LOADER;
    }

    @Override
    public void pushTo(Parameter out, @Nullable IToolContext tool, @Nullable ModifierEntry entry, @Nullable IContext ctx, boolean settled) {
        // Every field pushes a value, keeping later inputs aligned. With no full tool stack view,
        // as in a settled push where the tool is null, each field is 0.
        for (Field f : expected) {
            if (!(tool instanceof IToolStackView view))
                out.push(0);
            else
                out.push(f == Field.CURRENT ? view.getCurrentDurability() : view.getStats().getInt(ToolStats.DURABILITY));
        }
    }
}
