// Plain stand-in for net.minecraft.world.item.Items (Minecraft).
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.Bootstrap;

/** The vanilla items the mod names (advancement icons) and AIR. */
public final class Items {
    /** AIR */
    public static final Item f_41852_ = register("air", new Item.Properties());
    /** TURTLE_HELMET */
    public static final Item f_42354_ = register("turtle_helmet", new Item.Properties().m_41503_(275));
    /** SHIELD */
    public static final Item f_42740_ = register("shield", new Item.Properties().m_41503_(336));
    /** TOTEM_OF_UNDYING */
    public static final Item f_42747_ = register("totem_of_undying", new Item.Properties().m_41487_(1));

    private static Item register(String id, Item.Properties properties) {
        // Every entry is a plain Item here; Minecraft uses AirItem, ArmorItem and ShieldItem.
        return Bootstrap.register(Registries.f_256913_, id, new Item(properties));
    }
}
