// Plain stand-in for slimeknights.tconstruct.library.materials.stats.IMaterialStats (Tinkers' Construct).
package slimeknights.tconstruct.library.materials.stats;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/** Stats of one material for one stat type; a tool applies them scaled by the part's weight. */
public interface IMaterialStats {
    MaterialStatType<?> getType();

    default MaterialStatsId getIdentifier() { return getType().getId(); }

    /** Lines of material tooltips, which the stand-in does not show: none unless a stats class gives them. */
    default List<Component> getLocalizedInfo() { return List.of(); }

    default List<Component> getLocalizedDescriptions() { return List.of(); }

    void apply(ModifierStatsBuilder builder, float scale);

    static String makeTooltipKey(ResourceLocation id) { return "stat." + id.m_135827_() + "." + id.m_135815_(); }

    static Component makeTooltip(ResourceLocation id) { return Component.m_237115_(makeTooltipKey(id)); }
}
