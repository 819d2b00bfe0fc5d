// Plain stand-in for slimeknights.tconstruct.library.tools.part.IToolPart (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.part;

import net.minecraft.world.level.ItemLike;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/** A tool part item: made of one material, for one material stat type. */
public interface IToolPart extends ItemLike {
    MaterialStatsId getStatType();
}
