// Plain stand-in for slimeknights.tconstruct.tools.modules.ArmorModuleBuilder (Tinkers' Construct).
package slimeknights.tconstruct.tools.modules;

import net.minecraft.world.item.ArmorItem;

/** Builds one object (material stats, modules) per armour piece. */
public interface ArmorModuleBuilder<T> {
    /** Vanilla's durability factors per piece, in {@link ArmorItem.Type} order (helmet, chestplate, leggings, boots). */
    int[] MAX_DAMAGE_ARRAY = {11, 16, 15, 13};

    T build(ArmorItem.Type slot);
}
