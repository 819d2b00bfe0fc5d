/*
 * Maps modifier ids to a capacity bar hook and to the float stat that stores that modifier's
 * capacity. Tinkers' overslime is seeded into both maps. Other ids get their hook through register
 * and their stat through getOrCreate, which registers a new CapacityToolStat the first time an id
 * is seen.
 */
package teldera.patch.tconstruct.armorex.armors;

import java.util.HashMap;
import java.util.Map;

import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.modifiers.modules.capacity.OverslimeModule;
import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStatId;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

public class StatCapacityBarManager {
    private static final Map<ModifierId, CapacityBarHook> INSTANCE_MAP = new HashMap<>();
    private static final Map<ModifierId, FloatToolStat> STAT_MAP = new HashMap<>();

    static {
        ModifierId overslime = new ModifierId("tconstruct", "overslime");
        INSTANCE_MAP.put(overslime, OverslimeModule.INSTANCE);
        STAT_MAP.put(overslime, OverslimeModule.OVERSLIME_STAT);
    }

    /**
     * Only the hook map is filled here, so the stat for a new id still has to come from
     * getOrCreate.
     */
    public static void register( ModifierId id, CapacityBarHook instance) {
        INSTANCE_MAP.put(id, instance);
    }

    /**
     * An id that has no registered hook gives null.
     */
    public static CapacityBarHook getInstance(ModifierId id) {
        return INSTANCE_MAP.get(id);
    }

    /**
     * The first call for an id builds a CapacityToolStat and registers it with ToolStats, passing
     * two zero values, Integer.MAX_VALUE and the durability tag. Later calls return the cached
     * stat and ignore color. For overslime this returns the seeded OVERSLIME_STAT and registers
     * nothing.
     */
    public static FloatToolStat getOrCreate(ModifierId id, int color) {
        return STAT_MAP.computeIfAbsent(id, k -> ToolStats.register(new CapacityToolStat(
                new ToolStatId(id), color, 0f, 0f, Integer.MAX_VALUE, TinkerTags.Items.DURABILITY
        )));
    }

    private StatCapacityBarManager() { }
}
