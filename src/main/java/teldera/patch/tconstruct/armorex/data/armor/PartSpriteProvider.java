/*
 * Registers the part sprites that Tinkers' Construct's sprite generator builds for this mod, tying
 * each texture path under the "tconarmorex" namespace to the material stat ids a material needs
 * for that texture. addAllSpites first covers the worn-armor textures under tinker_armor, then the
 * item textures per slot and armor family, then the standalone part item textures. Helmet,
 * chestplate and boot variants usually share one armor texture while leggings get a separate one,
 * and every item texture comes paired with a "_broken" twin tied to the same stat id.
 */
package teldera.patch.tconstruct.armorex.data.armor;

import javax.annotation.Nonnull;

import teldera.patch.tconstruct.armorex.data.MaterialStatsID;

import slimeknights.tconstruct.library.client.data.material.AbstractPartSpriteProvider;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

public class PartSpriteProvider extends AbstractPartSpriteProvider {

    public PartSpriteProvider() {
        // The namespace passed here prefixes every texture path given to addTexture below.
        super("tconarmorex");
    }

    @Nonnull
    @Override
    public String getName() {
        return "TCAE Armor Part Sprites";
    }

    @Override
    protected void addAllSpites() {
        MaterialStatsId platingHelmet = MaterialStatsID.PLATING_HELMET.id;
        MaterialStatsId platingChestplate = MaterialStatsID.PLATING_CHESTPLATE.id;
        MaterialStatsId platingLeggings = MaterialStatsID.PLATING_LEGGINGS.id;
        MaterialStatsId platingBoots = MaterialStatsID.PLATING_BOOTS.id;
        MaterialStatsId maille = MaterialStatsID.MAILLE.id;
        MaterialStatsId castHelmet = MaterialStatsID.CAST_HELMET.id;
        MaterialStatsId castChestplate = MaterialStatsID.CAST_CHESTPLATE.id;
        MaterialStatsId castLeggings = MaterialStatsID.CAST_LEGGINGS.id;
        MaterialStatsId castBoots = MaterialStatsID.CAST_BOOTS.id;
        MaterialStatsId frameOfHelmet = MaterialStatsID.FRAME_OF_HELMET.id;
        MaterialStatsId frameOfChestplate = MaterialStatsID.FRAME_OF_CHESTPLATE.id;
        MaterialStatsId frameOfLeggings = MaterialStatsID.FRAME_OF_LEGGINGS.id;
        MaterialStatsId frameOfBoots = MaterialStatsID.FRAME_OF_BOOTS.id;
        MaterialStatsId armorPlate = MaterialStatsID.ARMOR_PLATE.id;
        MaterialStatsId armorMail = MaterialStatsID.ARMOR_MAIL.id;
        MaterialStatsId linear = MaterialStatsID.LINEAR.id;

        // These four arrays are parallel by index: index i of slotPlating, slotCast and slotFrame
        // must match slotNames[i], so at i = 2 "leggings" pairs with castLeggings, frameOfLeggings
        // and platingLeggings. Reordering one array alone would put the wrong stat id on a slot's
        // textures.
        MaterialStatsId[] slotPlating = {platingHelmet, platingChestplate, platingLeggings, platingBoots};
        MaterialStatsId[] slotCast = {castHelmet, castChestplate, castLeggings, castBoots};
        MaterialStatsId[] slotFrame = {frameOfHelmet, frameOfChestplate, frameOfLeggings, frameOfBoots};
        String[] slotNames = {"helmet", "chestplate", "leggings", "boots"};

        // One texture serves three slots by listing their three cast stat ids; leggings are left
        // out here because they get their own texture on the next line.
        this.addTexture(
                "tinker_armor/cast_armor",
                castHelmet, castChestplate, castBoots
        );
        this.addTexture("tinker_armor/cast_leggings", castLeggings);

        // The massive cast textures reuse the same cast stat ids as the plain cast textures, so
        // both follow materials with those stats.
        this.addTexture(
                "tinker_armor/massive_cast_armor",
                castHelmet, castChestplate, castBoots
        );
        this.addTexture("tinker_armor/massive_cast_leggings", castLeggings);

        this.addTexture(
                "tinker_armor/frame_of_armor",
                frameOfHelmet, frameOfChestplate, frameOfBoots
        );
        this.addTexture("tinker_armor/frame_of_leggings", frameOfLeggings);

        this.addTexture(
                "tinker_armor/plating_armor",
                platingHelmet, platingChestplate, platingBoots
        );
        this.addTexture("tinker_armor/plating_leggings", platingLeggings);

        this.addTexture(
                "tinker_armor/plating_1_armor",
                platingHelmet, platingChestplate, platingBoots
        );
        this.addTexture("tinker_armor/plating_1_leggings", platingLeggings);

        this.addTexture(
                "tinker_armor/plating_2_armor",
                platingHelmet, platingChestplate, platingBoots
        );
        this.addTexture("tinker_armor/plating_2_leggings", platingLeggings);

        // Single-stat parts use the same stat id for both the armor and leggings textures, with
        // two numbered layers each.
        this.addTexture("tinker_armor/armor_plate_1_armor", armorPlate);
        this.addTexture("tinker_armor/armor_plate_1_leggings", armorPlate);
        this.addTexture("tinker_armor/armor_plate_2_armor", armorPlate);
        this.addTexture("tinker_armor/armor_plate_2_leggings", armorPlate);

        this.addTexture("tinker_armor/armor_mail_1_armor", armorMail);
        this.addTexture("tinker_armor/armor_mail_1_leggings", armorMail);
        this.addTexture("tinker_armor/armor_mail_2_armor", armorMail);
        this.addTexture("tinker_armor/armor_mail_2_leggings", armorMail);

        // Maille and linear follow the same pattern with one texture per layer type and no
        // numbered variants.
        this.addTexture("tinker_armor/maille_armor", maille);
        this.addTexture("tinker_armor/maille_leggings", maille);

        this.addTexture("tinker_armor/linear_armor", linear);
        this.addTexture("tinker_armor/linear_leggings", linear);

        // First per-slot pass: shared item textures for all families, then family-specific ones.
        for (int i = 0; i < slotNames.length; i++) {
            String slot = slotNames[i];

            this.addTexture("item/armor/shared/" + slot + "/cast", slotCast[i]);
            // Each "_broken" twin uses the same stat id as its intact texture, so both sprites
            // exist for the same materials.
            this.addTexture("item/armor/shared/" + slot + "/cast_broken", slotCast[i]);

            this.addTexture("item/armor/shared/" + slot + "/frame_of", slotFrame[i]);
            this.addTexture("item/armor/shared/" + slot + "/frame_of_broken", slotFrame[i]);

            this.addTexture("item/armor/shared/" + slot + "/massive_cast", slotCast[i]);
            this.addTexture("item/armor/shared/" + slot + "/massive_cast_broken", slotCast[i]);

            // Armor plate and mail use one stat id for every slot, unlike cast and frame, which
            // take the slot's own entry.
            this.addTexture("item/armor/shared/" + slot + "/armor_plate", armorPlate);
            this.addTexture("item/armor/shared/" + slot + "/armor_plate_broken", armorPlate);
            this.addTexture("item/armor/shared/" + slot + "/armor_mail", armorMail);
            this.addTexture("item/armor/shared/" + slot + "/armor_mail_broken", armorMail);

            // Linear textures exist only for the standard, knights and explorers families.
            for (String family : new String[]{"standard", "knights", "explorers"}) {
                this.addTexture("item/armor/" + family + "/" + slot + "/linear", linear);
                this.addTexture("item/armor/" + family + "/" + slot + "/linear_broken", linear);
            }
            // Maille textures are registered only for the composite family.
            for (String family : new String[]{"composite"}) {
                this.addTexture("item/armor/" + family + "/" + slot + "/maille", maille);
                this.addTexture("item/armor/" + family + "/" + slot + "/maille_broken", maille);
            }
            for (String family : new String[]{"forged"}) {
                // Forged plating is the only family texture that takes the per-slot plating stat
                // instead of a shared one.
                this.addTexture("item/armor/" + family + "/" + slot + "/plating", slotPlating[i]);
                this.addTexture("item/armor/" + family + "/" + slot + "/plating_broken", slotPlating[i]);
            }
        }
        // Standalone part item textures with one stat id each, registered outside the slot loops
        // so each appears once.
        this.addTexture("item/parts/armor_plate", armorPlate);
        this.addTexture("item/parts/armor_mail", armorMail);
        this.addTexture("item/parts/linear", linear);

        // Second per-slot pass for the slot-specific part items; massive_cast again reuses the
        // slot's cast stat id.
        for (int i = 0; i < slotNames.length; i++) {
            String slot = slotNames[i];

            this.addTexture("item/parts/cast_" + slot, slotCast[i]);
            this.addTexture("item/parts/frame_of_" + slot, slotFrame[i]);
            this.addTexture("item/parts/massive_cast_" + slot, slotCast[i]);
        }
    }
}
