// Plain stand-in for slimeknights.tconstruct.library.client.model.TinkerItemProperties (Tinkers' Construct).
package slimeknights.tconstruct.library.client.model;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/** Client item properties. The stand-in draws nothing; it keeps which items got the "tconstruct:broken" property. */
public class TinkerItemProperties {
    public static final Set<Item> BROKEN = new HashSet<>();

    public static void registerBrokenProperty(ItemLike item) { BROKEN.add(item.m_5456_()); }
}
