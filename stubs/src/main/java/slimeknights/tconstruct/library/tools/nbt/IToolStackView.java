// Plain stand-in for slimeknights.tconstruct.library.tools.nbt.IToolStackView (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.nbt;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.tools.stat.INumericToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** A built tool: stats, damage and volatile data on top of {@link IToolContext}. */
public interface IToolStackView extends IToolContext {
    StatsNBT getStats();

    MultiplierNBT getMultipliers();

    ToolDataNBT getVolatileData();

    int getDamage();

    void setDamage(int damage);

    default float getMultiplier(INumericToolStat<?> stat) {
        return getMultipliers().get(stat);
    }

    default int getCurrentDurability() {
        return Math.max(0, getStats().getInt(ToolStats.DURABILITY) - getDamage());
    }

    default boolean isBroken() {
        return getCurrentDurability() <= 0;
    }

    /** Set by the volatile flag {@code tconstruct:unbreakable}: the tool takes no durability damage. */
    default boolean isUnbreakable() {
        return getVolatileData().getBoolean(TConstruct.getResource("unbreakable"));
    }
}
