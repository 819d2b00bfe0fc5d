// Plain stand-in for slimeknights.tconstruct.library.modifiers.ModifierId (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers;

import net.minecraft.resources.ResourceLocation;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.Loadables;

public class ModifierId extends ResourceLocation {
    public static final Loadable<ModifierId> PARSER = Loadables.RESOURCE_LOCATION.flatXmap(ModifierId::new, id -> id);

    public ModifierId(String namespace, String path) {
        super(namespace, path);
    }

    public ModifierId(ResourceLocation location) {
        super(location.m_135827_(), location.m_135815_());
    }
}
