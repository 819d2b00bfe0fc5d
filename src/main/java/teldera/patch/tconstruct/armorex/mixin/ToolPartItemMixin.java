/*
 * Moves TC's armor part stat ids into this mod's namespace as each ToolPartItem is built, by
 * rewriting the MaterialStatsId constructor argument before the constructor body uses it.
 */
package teldera.patch.tconstruct.armorex.mixin;

import java.util.Set;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

@Mixin(value = ToolPartItem.class, remap = false)
public abstract class ToolPartItemMixin {
    private static final Set<String> KEYS = Set.of(
            "plating_helmet",
            "plating_chestplate",
            "plating_leggings",
            "plating_boots",
            "plating_shield",
            "maille"
    );

    @ModifyVariable(
            method = "<init>",
            at = @At("HEAD"),
            argsOnly = true
    )
    private static MaterialStatsId redirectArmorPartIds(MaterialStatsId id) {
        // Only tconstruct ids whose path is in KEYS change, so tconstruct:maille becomes
        // tconarmorex:maille. Any other namespace or path is returned as given.
        if ("tconstruct".equals(id.m_135827_())) {
            String path = id.m_135815_();
            if (KEYS.contains(path)) {
                return new MaterialStatsId("tconarmorex", path);
            }
        }
        return id;
    }
}
