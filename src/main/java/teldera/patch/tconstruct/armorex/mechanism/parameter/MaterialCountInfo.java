/*
 * Feeds the number of material parts on the tool into formulas, pushing that number once per
 * expected field. Because count is the only field, listing it twice pushes the same number twice.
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

/** The tool's materials: {@code count}, the number of material parts. */
public record MaterialCountInfo(List<MaterialCountInfo.Field> expected) implements ParameterProvider {
    public enum Field { COUNT }

    public static final RecordLoadable<MaterialCountInfo> LOADER = RecordLoadable.create(
            ParameterProvider.lowerCase(Field.class).list(1).requiredField("expected", MaterialCountInfo::expected),
            MaterialCountInfo::new);

    @Nonnull
    @Override
    public RecordLoadable<MaterialCountInfo> getLoader() {
        return LOADER;
    }

    @Override
    public void pushTo(Parameter out, @Nullable IToolContext tool, @Nullable ModifierEntry entry, @Nullable IContext ctx, boolean settled) {
        // The loop variable goes unused because count is the only field. Any IToolContext works,
        // not only a stack view, and a null tool gives 0; a tool with three material parts pushes
        // 3.
        for (Field f : expected)
            out.push(tool == null ? 0 : tool.getMaterials().size());
    }

    /**
     * Only the type is written; data generation adds expected.
     */
    public static ParameterProvider.Builder builder() {
        return new ParameterProvider.Builder("tconarmorex:material_count");
    }
}
