/*
 * Feeds the figures of the current hit into formulas. pushTo reads the context's EventDamage once,
 * then pushes one number per expected field, in order: either a phase value or one of two derived
 * differences. With no context or no hit, every field is 0, so the count of inputs never changes.
 */
package teldera.patch.tconstruct.armorex.mechanism.parameter;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.mechanism.EventDamage;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;

/**
 * The hit of a hurt context: any phase by name, {@code blocked} (raw minus what the holder takes after
 * TC's protection) and {@code reduced} (what the flat pre and post reductions took away).
 */
public record DamageInfo(List<DamageInfo.Field> expected) implements ParameterProvider {
    /**
     * The first five constants must keep the order of Damage.Phase, because the default branch
     * maps them by ordinal.
     */
    public enum Field { RAW, PRE_REDUCED, ARMOR_ABSORBED, POST_REDUCED, FINAL, BLOCKED, REDUCED }

    public static final RecordLoadable<DamageInfo> LOADER = RecordLoadable.create(
            ParameterProvider.lowerCase(Field.class).list(1).requiredField("expected", DamageInfo::expected),
            DamageInfo::new);

    @Nonnull
    @Override
    public RecordLoadable<DamageInfo> getLoader() {
        return LOADER;
    }

    @Override
    public void pushTo(Parameter out, @Nullable IToolContext tool, @Nullable ModifierEntry entry, @Nullable IContext ctx, boolean settled) {
        EventDamage d = ctx == null ? null : ctx.damage();
        for (Field f : expected) {
            if (d == null) {
                out.push(0);
                continue;
            }
            out.push(switch (f) {
                // Raw 10 with a final damage of 6 gives blocked 4.
                case BLOCKED -> d.get(Damage.Phase.RAW) - d.getFinalDamage();
                // Raw 10, pre-reduced 8, armour-absorbed 5 and post-reduced 4 give 10 - 8 + 5 - 4
                // = 3: the drops at the two flat steps, leaving out the armour step between them.
                case REDUCED -> d.get(Damage.Phase.RAW) - d.get(Damage.Phase.PRE_REDUCED)
                        + d.get(Damage.Phase.ARMOR_ABSORBED) - d.get(Damage.Phase.POST_REDUCED);
                // RAW through FINAL read the phase with the same ordinal, so reordering either
                // enum makes this read the wrong phase.
                default -> d.get(Damage.Phase.values()[f.ordinal()]);
            });
        }
    }

    public static ParameterProvider.Builder builder() {
        return new ParameterProvider.Builder("tconarmorex:damage");
    }
}
