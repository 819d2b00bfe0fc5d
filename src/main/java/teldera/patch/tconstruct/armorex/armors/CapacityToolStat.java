/*
 * A float tool stat whose display drops the fraction, so a capacity of 12.7 shows as 12; the
 * constructor passes every argument unchanged to FloatToolStat.
 */
package teldera.patch.tconstruct.armorex.armors;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStatId;

/** The capacity of a stat capacity bar: a whole number of points. */
public class CapacityToolStat extends FloatToolStat {

    public CapacityToolStat(ToolStatId name, int color, float defaultValue, float minValue, float maxValue, TagKey<Item> tag) {
        super(name, color, defaultValue, minValue, maxValue, tag);
    }

    @Override
    public Component formatValue(float number) {
        // The cast truncates toward zero before formatting, so 12.7 displays as 12 and -0.5 as 0.
        // Only the text changes: the stat value itself is left as it is.
        return super.formatValue((int) number);
    }
}
