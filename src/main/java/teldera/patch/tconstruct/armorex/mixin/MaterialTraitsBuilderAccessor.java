/*
 * Gives read access, through a generated getter, to the traitsPerStats map of TC's
 * MaterialTraits.Builder, which holds a list of trait modifier entries for each stats id.
 */
package teldera.patch.tconstruct.armorex.mixin;

import java.util.List;
import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.materials.traits.MaterialTraits;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

@Mixin(value = MaterialTraits.Builder.class, remap = false)
public interface MaterialTraitsBuilderAccessor {
    @Accessor("traitsPerStats")
    Map<MaterialStatsId, List<ModifierEntry>> getTraitsPerStats();
}
