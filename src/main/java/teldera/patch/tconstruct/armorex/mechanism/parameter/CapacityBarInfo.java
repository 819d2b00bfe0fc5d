/*
 * Feeds a capacity bar's figures into formulas. pushTo looks up the bar of modifier id in
 * StatCapacityBarManager once, then pushes one number per entry of expected, in list order. The
 * loader requires the id and at least one field written in lower case; builder writes the matching
 * JSON type.
 */
package teldera.patch.tconstruct.armorex.mechanism.parameter;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.armors.StatCapacityBarManager;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** The capacity bar of modifier {@code id} on the tool: its {@code capacity} and current {@code amount}. */
public record CapacityBarInfo(ModifierId id, List<CapacityBarInfo.Field> expected) implements ParameterProvider {
    public enum Field { CAPACITY, AMOUNT }

    /**
     * list(1) requires at least one field, so an empty expected array fails to load.
     */
    public static final RecordLoadable<CapacityBarInfo> LOADER = RecordLoadable.create(
            ModifierId.PARSER.requiredField("id", CapacityBarInfo::id),
            ParameterProvider.lowerCase(Field.class).list(1).requiredField("expected", CapacityBarInfo::expected),
            CapacityBarInfo::new);

    @Nonnull
    @Override
    public RecordLoadable<CapacityBarInfo> getLoader() {
        return LOADER;
    }

    @Override
    public void pushTo(Parameter out, @Nullable IToolContext tool, @Nullable ModifierEntry entry, @Nullable IContext ctx, boolean settled) {
        CapacityBarHook bar = StatCapacityBarManager.getInstance(id);
        // Exactly one value is pushed per field even when the bar can't be read, so later formula
        // inputs keep their positions.
        for (Field f : expected) {
            // If no bar is registered, or the tool is null or not a full stack view, every field
            // gets 0.
            if (bar == null || !(tool instanceof IToolStackView view)) {
                out.push(0);
                continue;
            }
            // Capacity needs the tool's entry for id, while amount reads only the bar's stored
            // value. With expected [capacity, amount] and a bar at 40 of 100, the pushes are 100
            // then 40.
            out.push(f == Field.CAPACITY ? bar.getCapacity(view, view.getModifier(id)) : bar.getAmount(view));
        }
    }

    /**
     * Only the type is written; the caller adds id and expected.
     */
    public static ParameterProvider.Builder builder() {
        return new ParameterProvider.Builder("tconarmorex:capacity_bar");
    }
}
