/*
 * Defines a FloatToolStat fixed to the 0 to 1.0 range that shows its value as a percent using this
 * mod's Util.getPercentFormat.
 */
package teldera.patch.tconstruct.armorex.armors;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import teldera.patch.tconstruct.armorex.Util;

import org.jetbrains.annotations.Nullable;

import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStatId;

public class PercentToolStat extends FloatToolStat {
    public PercentToolStat(ToolStatId name, int color, float defaultValue, @Nullable TagKey<Item> tag) {
        // The caller supplies only the default. The lower and upper bounds are always 0 and 1.0,
        // so a value of 1.0 means 100%.
        super(name, color, defaultValue, 0f, 1.0f, tag);
    }

    public Component percentValue(float value) {
        return Util.getPercentFormat(getTranslationKey(), getColor(), value);
    }
}
