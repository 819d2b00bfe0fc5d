/*
 * Declares the armor tool stats under the tconarmorex namespace. Each field except PLATING_STAT
 * registers its stat with ToolStats when the class first loads, while PLATING_STAT reuses the stat
 * PlatingModule defines.
 */
package teldera.patch.tconstruct.armorex.armors;

import teldera.patch.tconstruct.armorex.armors.modules.PlatingModule;

import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStatId;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

public class ArmorStats {


    /**
     * Every id built here shares the tconarmorex namespace, e.g. "protection" becomes
     * tconarmorex:protection.
     */
    public static ToolStatId createId(String name) {
        return new ToolStatId("tconarmorex", name);
    }


    public static FloatToolStat PLATING_STAT = PlatingModule.PLATING_STAT;
    /**
     * The four float stats share one color and a default of 0 within a range of 0 to 1024, and are
     * limited to the ARMOR item tag.
     */
    public static FloatToolStat ARMOR_STRENGTH = ToolStats.register(new FloatToolStat(createId("armor_strength"), 0xFF8547CC, 0f, 0f, 1024f, TinkerTags.Items.ARMOR));
    public static FloatToolStat PRE_REDUCTION = ToolStats.register(new FloatToolStat(createId("pre_reduction"), 0xFF8547CC, 0f, 0f, 1024f, TinkerTags.Items.ARMOR));
    public static FloatToolStat POST_REDUCTION = ToolStats.register(new FloatToolStat(createId("post_reduction"), 0xFF8547CC, 0f, 0f, 1024f, TinkerTags.Items.ARMOR));
    public static PercentToolStat PROTECTION = ToolStats.register(new PercentToolStat(createId("protection"), 0xFF8547CC, 0f, TinkerTags.Items.ARMOR));
    public static FloatToolStat SPEED_PENALTY = ToolStats.register(new FloatToolStat(createId("speed_penalty"), 0xFF8547CC, 0f, 0f, 1024f, TinkerTags.Items.ARMOR));
}
