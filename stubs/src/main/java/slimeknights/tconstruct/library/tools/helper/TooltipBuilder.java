// Plain stand-in for slimeknights.tconstruct.library.tools.helper.TooltipBuilder (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.helper;

import java.util.List;

import net.minecraft.network.chat.Component;

import slimeknights.tconstruct.library.tools.SlotType;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** Adds stat lines for a tool to a tooltip. */
public class TooltipBuilder {
    private final IToolStackView tool;
    private final List<Component> tooltips;

    public TooltipBuilder(IToolStackView tool, List<Component> tooltips) {
        this.tool = tool;
        this.tooltips = tooltips;
    }

    /** {@code Durability: current / max}. */
    public TooltipBuilder addDurability() {
        tooltips.add(ToolStats.DURABILITY.getPrefix().m_6881_().m_130946_(": " + tool.getCurrentDurability() + " / " + tool.getStats().getInt(ToolStats.DURABILITY)));
        return this;
    }

    /** The stat's line, when the tool is of the stat's item tag. */
    public TooltipBuilder add(FloatToolStat stat) {
        if (stat.getTag() == null || tool.hasTag(stat.getTag())) {
            tooltips.add(stat.formatValue(tool.getStats().get(stat)));
        }
        return this;
    }

    /** One line per slot type the tool has slots of (the stand-in does not track slots used by upgrades). */
    public TooltipBuilder addAllFreeSlots() {
        for (SlotType type : SlotType.getAllSlotTypes()) {
            int slots = tool.getVolatileData().getSlots(type);
            if (slots > 0) {
                tooltips.add(Component.m_237115_("stat.tconstruct.slots." + type.getName()).m_130946_(": " + slots));
            }
        }
        return this;
    }
}
