/*
 * Registers the worn armor texture models, one per family and slot, each built from
 * material-tinted texture layers followed by the trim layer. Standard, knights and explorers use
 * the same layers in all four slots. Composite and forged families have a single mail or plate
 * layer on helmets and boots. On chestplates and leggings they have two layers, _1_ and _2_, and
 * the mix variants pair mail with plate in either order. The plate family exists only for the
 * large slots.
 */
package teldera.patch.tconstruct.armorex.data.armor;

import javax.annotation.Nonnull;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.TCAE;

import slimeknights.tconstruct.library.client.armor.texture.ArmorTextureSupplier;
import slimeknights.tconstruct.library.client.armor.texture.MaterialArmorTextureSupplier;
import slimeknights.tconstruct.library.client.armor.texture.TrimArmorTextureSupplier;
import slimeknights.tconstruct.library.client.data.AbstractArmorModelProvider;

public class ArmorModelProvider extends AbstractArmorModelProvider {

    private static final String[] SLOTS = {"helmet", "chestplate", "leggings", "boots"};
    private static final String[] SMALL = {"helmet", "boots"};
    private static final String[] LARGE = {"chestplate", "leggings"};

    public ArmorModelProvider(PackOutput output) {
        super(output);
    }

    @Nonnull
    @Override
    public String m_6055_() {
        return "TCAE Armor Models";
    }

    @Override
    protected void addModels() {
        for (String slot : SLOTS) {
            // The indices match the part indices in the armor item models, so each layer is tinted
            // by the material of the matching part.
            addArmor("standard/" + slot, from("linear_", 2), from("cast_", 0));
            addArmor("knights/" + slot, from("linear_", 2), from("massive_cast_", 0));
            addArmor("explorers/" + slot, from("linear_", 2), from("armor_mail_1_", 1), from("frame_of_", 0));
        }
        for (String slot : SMALL) {
            addArmor("light_composite/" + slot, from("armor_mail_1_", 1), from("frame_of_", 0), from("maille_", 2));
            addArmor("heavy_composite/" + slot, from("armor_plate_1_", 1), from("frame_of_", 0), from("maille_", 2));
            // Forged families swap the composite order: mail or plate takes index 2 and plating
            // takes index 1, as in the item model layout.
            addArmor("light_forged/" + slot, from("armor_mail_1_", 2), from("frame_of_", 0), from("plating_", 1));
            addArmor("heavy_forged/" + slot, from("armor_plate_1_", 2), from("frame_of_", 0), from("plating_", 1));
        }
        for (String slot : LARGE) {
            // The second mail or plate layer takes the next index (2 for composite, 3 for forged),
            // which pushes maille to 3, matching its large index in the item models.
            addArmor("light_composite/" + slot, from("armor_mail_1_", 1), from("armor_mail_2_", 2), from("frame_of_", 0), from("maille_", 3));
            addArmor("mix_composite/" + slot, from("armor_mail_1_", 1), from("armor_plate_2_", 2), from("frame_of_", 0), from("maille_", 3));
            addArmor("mix_composite_other/" + slot, from("armor_plate_1_", 1), from("armor_mail_2_", 2), from("frame_of_", 0), from("maille_", 3));
            addArmor("heavy_composite/" + slot, from("armor_plate_1_", 1), from("armor_plate_2_", 2), from("frame_of_", 0), from("maille_", 3));
            addArmor("light_forged/" + slot, from("armor_mail_1_", 2), from("armor_mail_2_", 3), from("frame_of_", 0), from("plating_", 1));
            addArmor("mix_forged/" + slot, from("armor_mail_1_", 2), from("armor_plate_2_", 3), from("frame_of_", 0), from("plating_", 1));
            addArmor("mix_forged_other/" + slot, from("armor_plate_1_", 2), from("armor_mail_2_", 3), from("frame_of_", 0), from("plating_", 1));
            addArmor("heavy_forged/" + slot, from("armor_plate_1_", 2), from("armor_plate_2_", 3), from("frame_of_", 0), from("plating_", 1));
            addArmor("plate/" + slot, from("plating_1_", 0), from("plating_2_", 1), from("maille_", 2));
        }
    }

    private void addArmor(String family, MaterialArmorTextureSupplier... layers) {
        ResourceLocation loc = TCAE.get(family);
        // Copies the material layers into an array one slot longer and puts the trim supplier
        // last, so trim always follows every material layer.
        ArmorTextureSupplier[] allLayers = new ArmorTextureSupplier[layers.length + 1];
        System.arraycopy(layers, 0, allLayers, 0, layers.length);
        allLayers[layers.length] = TrimArmorTextureSupplier.INSTANCE;
        addModel(loc, allLayers);
    }

    private static MaterialArmorTextureSupplier from(String relativePath, int index) {
        // The texture prefix is resolved in this mod's namespace, and index picks which part's
        // material tints the layer; for example, from("frame_of_", 0) is tinted by the material at
        // index 0.
        return new MaterialArmorTextureSupplier.Material(TCAE.get(relativePath), "", index);
    }
}
