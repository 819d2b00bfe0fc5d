// Plain stand-in for slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.stat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import slimeknights.tconstruct.library.tools.nbt.MultiplierNBT;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;

/** Collects stat changes (from definitions, materials and modifiers) and builds the final stats. */
public class ModifierStatsBuilder {
    private final Map<IToolStat<?>, Object> stats = new LinkedHashMap<>();
    private final Map<INumericToolStat<?>, Float> multipliers = new LinkedHashMap<>();

    public static ModifierStatsBuilder builder() {
        return new ModifierStatsBuilder();
    }

    @SuppressWarnings("unchecked")
    public <B> void updateStat(IToolStat<?> stat, Consumer<B> consumer) {
        consumer.accept((B) stats.computeIfAbsent(stat, IToolStat::makeBuilder));
    }

    /** Multiplies the stat's conditional multiplier. */
    public void multiplier(INumericToolStat<?> stat, double factor) {
        multipliers.merge(stat, (float) factor, (a, b) -> a * b);
    }

    /** The value the stat would have if built now. */
    public <T> T getStat(IToolStat<T> stat) {
        Object builder = stats.get(stat);
        return builder == null ? stat.getDefaultValue() : stat.build(this, builder);
    }

    public StatsNBT build() {
        StatsNBT.Builder builder = StatsNBT.builder();
        stats.keySet().forEach(stat -> set(builder, stat));
        return builder.build();
    }

    private <T> void set(StatsNBT.Builder builder, IToolStat<T> stat) {
        builder.set(stat, getStat(stat));
    }

    public MultiplierNBT buildMultipliers() {
        MultiplierNBT.Builder builder = MultiplierNBT.builder();
        multipliers.forEach(builder::set);
        return builder.build();
    }
}
