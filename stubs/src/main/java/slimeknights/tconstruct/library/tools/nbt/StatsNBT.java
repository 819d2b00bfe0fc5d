// Plain stand-in for slimeknights.tconstruct.library.tools.nbt.StatsNBT (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.nbt;

import com.google.gson.JsonSyntaxException;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.tconstruct.library.tools.stat.IToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStats;
import slimeknights.tconstruct.library.utils.NumberMapLoadable;

/** Built stat values (numeric stats); a missing stat reads as its default. */
public class StatsNBT {
    /** JSON {@code {"stat id": value}}. */
    public static final Loadable<StatsNBT> LOADABLE = new NumberMapLoadable<IToolStat<?>>(StatsNBT::stat, s -> s.getName().toString())
            .flatXmap(map -> new StatsNBT(new LinkedHashMap<>(map)), stats -> stats.stats);

    /**
     * Holds only float values, whereas TC's StatsNBT also stores non-numeric stats such as the
     * harvest tier.
     */
    private final Map<IToolStat<?>, Float> stats;

    private StatsNBT(Map<IToolStat<?>, Float> stats) {
        this.stats = stats;
    }

    static IToolStat<?> stat(String id) {
        IToolStat<?> stat = ToolStats.getToolStat(ResourceLocation.parse(id));
        if (stat == null) throw new JsonSyntaxException("Unknown tool stat " + id);
        return stat;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(IToolStat<T> stat) {
        Float value = stats.get(stat);
        return value == null ? stat.getDefaultValue() : (T) value;
    }

    public int getInt(IToolStat<? extends Number> stat) {
        return get(stat).intValue();
    }

    public Set<IToolStat<?>> getContainedStats() {
        return Collections.unmodifiableSet(stats.keySet());
    }

    public CompoundTag serializeToNBT() {
        CompoundTag tag = new CompoundTag();
        stats.forEach((stat, value) -> tag.m_128350_(stat.getName().toString(), value));
        return tag;
    }

    /** Unknown stat ids are skipped. */
    public static StatsNBT readFromNBT(CompoundTag tag) {
        Map<IToolStat<?>, Float> stats = new LinkedHashMap<>();
        for (String key : tag.m_128431_()) {
            IToolStat<?> stat = ToolStats.getToolStat(ResourceLocation.parse(key));
            if (stat != null) stats.put(stat, tag.m_128457_(key));
        }
        return new StatsNBT(stats);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<IToolStat<?>, Float> stats = new LinkedHashMap<>();

        public <T> Builder set(IToolStat<T> stat, T value) {
            // Casts every value to Number, so a non-numeric stat throws ClassCastException here.
            stats.put(stat, ((Number) value).floatValue());
            return this;
        }

        public StatsNBT build() {
            return new StatsNBT(new LinkedHashMap<>(stats));
        }
    }
}
