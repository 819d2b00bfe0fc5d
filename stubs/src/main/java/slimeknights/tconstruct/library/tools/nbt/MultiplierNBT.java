// Plain stand-in for slimeknights.tconstruct.library.tools.nbt.MultiplierNBT (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.tconstruct.library.tools.stat.INumericToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStats;
import slimeknights.tconstruct.library.utils.NumberMapLoadable;

/** Per-stat multipliers (1 when missing). */
public class MultiplierNBT {
    /** JSON {@code {"stat id": multiplier}}. */
    public static final Loadable<MultiplierNBT> LOADABLE = new NumberMapLoadable<INumericToolStat<?>>(MultiplierNBT::stat, s -> s.getName().toString())
            .flatXmap(map -> new MultiplierNBT(new LinkedHashMap<>(map)), m -> m.multipliers);

    private final Map<INumericToolStat<?>, Float> multipliers;

    private MultiplierNBT(Map<INumericToolStat<?>, Float> multipliers) {
        this.multipliers = multipliers;
    }

    private static INumericToolStat<?> stat(String id) {
        if (StatsNBT.stat(id) instanceof INumericToolStat<?> stat) return stat;
        throw new IllegalArgumentException("Not a numeric tool stat: " + id);
    }

    public float get(INumericToolStat<?> stat) {
        return multipliers.getOrDefault(stat, 1f);
    }

    public Map<INumericToolStat<?>, Float> getMultipliers() {
        return multipliers;
    }

    public CompoundTag serializeToNBT() {
        CompoundTag tag = new CompoundTag();
        multipliers.forEach((stat, value) -> tag.m_128350_(stat.getName().toString(), value));
        return tag;
    }

    public static MultiplierNBT readFromNBT(CompoundTag tag) {
        Map<INumericToolStat<?>, Float> map = new LinkedHashMap<>();
        for (String key : tag.m_128431_()) {
            if (ToolStats.getToolStat(ResourceLocation.parse(key)) instanceof INumericToolStat<?> stat) map.put(stat, tag.m_128457_(key));
        }
        return new MultiplierNBT(map);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<INumericToolStat<?>, Float> multipliers = new LinkedHashMap<>();

        public Builder set(INumericToolStat<?> stat, float value) {
            multipliers.put(stat, value);
            return this;
        }

        public MultiplierNBT build() {
            return new MultiplierNBT(new LinkedHashMap<>(multipliers));
        }
    }
}
