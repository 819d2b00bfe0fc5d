/*
 * Feeds a modifier level into formulas. pushTo picks a single ModifierEntry, then pushes its level
 * or effective level for each expected field, in order, or 0 when there is no entry.
 */
package teldera.patch.tconstruct.armorex.mechanism.parameter;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;

/**
 * A modifier's {@code level} and {@code effective_level}: of modifier {@code id} on the tool,
 * or of the calling modifier when no id is given.
 */
public record ModifierLevelInfo(@Nullable ModifierId id, List<ModifierLevelInfo.Field> expected) implements ParameterProvider {
    public enum Field { LEVEL, EFFECTIVE_LEVEL }

    /**
     * id is optional, unlike in the other providers that take one.
     */
    public static final RecordLoadable<ModifierLevelInfo> LOADER = RecordLoadable.create(
            ModifierId.PARSER.nullableField("id", ModifierLevelInfo::id),
            ParameterProvider.lowerCase(Field.class).list(1).requiredField("expected", ModifierLevelInfo::expected),
            ModifierLevelInfo::new);

    @Nonnull
    @Override
    public RecordLoadable<ModifierLevelInfo> getLoader() {
        return LOADER;
    }

    @Override
    public void pushTo(Parameter out, @Nullable IToolContext tool, @Nullable ModifierEntry entry, @Nullable IContext ctx, boolean settled) {
        // Without id, the caller's entry is used even if the tool is null. With id, a null tool
        // yields no entry. In a settled push the entry is null, so without id every field is 0.
        ModifierEntry e = id == null ? entry : tool == null ? null : tool.getModifier(id);
        for (Field f : expected) {
            if (e == null)
                out.push(0);
            else
                out.push(f == Field.LEVEL ? e.getLevel() : e.getEffectiveLevel());
        }
    }
}
