// Plain stand-in for slimeknights.tconstruct.library.tools.item.armor.MultilayerArmorItem (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.item.armor;

import net.minecraft.world.item.ArmorItem;

import slimeknights.tconstruct.library.tools.definition.ModifiableArmorMaterial;

/** TC armour drawn in material-coloured layers; the stand-in draws nothing, so it behaves as {@link ModifiableArmorItem}. */
public class MultilayerArmorItem extends ModifiableArmorItem {
    public MultilayerArmorItem(ModifiableArmorMaterial material, ArmorItem.Type type, Properties properties) {
        super(material, type, properties);
    }
}
