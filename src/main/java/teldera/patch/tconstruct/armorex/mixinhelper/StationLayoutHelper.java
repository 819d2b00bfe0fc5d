/*
 * Keeps one shared, mutable set of resource ids, and isHidden reports whether an id is in it; any
 * code can change the public set.
 */
package teldera.patch.tconstruct.armorex.mixinhelper;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class StationLayoutHelper {

    public static final Set<ResourceLocation> HIDDEN_IN_WOOD = new HashSet<>();

    public static boolean isHidden(ResourceLocation id) {
        return HIDDEN_IN_WOOD.contains(id);
    }
}
