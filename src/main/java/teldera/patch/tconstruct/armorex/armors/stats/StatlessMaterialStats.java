/*
 * A material stat type that carries no values. Its single enum constant builds its own singleton
 * stat type from a name. Its tooltip is a single "no stats" line, and applying it changes nothing
 * in the builder.
 */
package teldera.patch.tconstruct.armorex.armors.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

import teldera.patch.tconstruct.armorex.TCAE;

import org.jetbrains.annotations.NotNull;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

public enum StatlessMaterialStats implements IMaterialStats {
    LINEAR("linear");

    private static final List<Component> LOCALIZED =
            List.of(IMaterialStats.makeTooltip(TConstruct.getResource("extra.no_stats")));
    /**
     * A single entry, so the description list is the same length as the one-line LOCALIZED list.
     */
    private static final List<Component> DESCRIPTION = List.of(Component.m_237119_());

    private final MaterialStatType<StatlessMaterialStats> type;

    /**
     * Enum constants are created before the static lists above are set, so this constructor must
     * not read LOCALIZED or DESCRIPTION.
     */
    StatlessMaterialStats(String name) {
        type = MaterialStatType.singleton(new MaterialStatsId(TCAE.get(name)), this);
    }

    @NotNull
    public List<Component> getLocalizedInfo() {
        return LOCALIZED;
    }

    @NotNull
    public List<Component> getLocalizedDescriptions() {
        return DESCRIPTION;
    }

    /**
     * Intentionally leaves the builder untouched, so this material adds no stats at any scale.
     */
    public void apply(@NotNull ModifierStatsBuilder builder, float scale) {
    }

    @NotNull
    public MaterialStatType<StatlessMaterialStats> getType() {
        return type;
    }
}
