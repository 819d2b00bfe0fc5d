// Plain stand-in for slimeknights.tconstruct.library.json.TinkerLoadables (Tinkers' Construct).
package slimeknights.tconstruct.library.json;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.Loadables;

/** Loadables for Tinkers' types. */
public class TinkerLoadables {
    /** A vanilla harvest tier by id, e.g. "minecraft:iron". */
    public static final Loadable<Tier> TIER = Loadables.RESOURCE_LOCATION.flatXmap(
            id -> Tiers.valueOf(id.m_135815_().toUpperCase(Locale.ROOT)),
            tier -> new ResourceLocation("minecraft", ((Tiers) tier).name().toLowerCase(Locale.ROOT)));
}
