/*
 * Declares the mod's nine tool-station slot layouts through Tinkers' station layout provider,
 * which calls addLayouts. Each helper starts from define with a layout id, then chains an icon, a
 * translation key, a sort index, input slots placed at x,y with ingredient filters, and build. The
 * ids built with TCAE.get match the slot_layout names written by RecipeProvider, for example
 * composite_small or plate_large. The small layouts take FRAME_PARTS entries 0 and 3 next to the
 * HELMET and BOOTS platings, and the large layouts take 1 and 2 next to CHESTPLATE and LEGGINGS.
 */
package teldera.patch.tconstruct.armorex.data.misc;

import javax.annotation.Nonnull;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.register.ItemRegister;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.data.tinkering.AbstractStationSlotLayoutProvider;
import slimeknights.tconstruct.library.recipe.partbuilder.Pattern;
import slimeknights.tconstruct.tools.TinkerToolParts;

public class StationLayoutProvider extends AbstractStationSlotLayoutProvider {

    public StationLayoutProvider(PackOutput output) {
        super(output);
    }

    @Override
    protected void addLayouts() {
        // Call order does not decide display order; each layout's sortIndex does, running from 32
        // for plate_small up to 40 for knights.
        standard();
        knights();
        explorers();
        compositeSmall();
        compositeLarge();
        forgedSmall();
        forgedLarge();
        plateSmall();
        plateLarge();
    }

    /**
     * Builds the slot and icon pattern in the tconarmorex namespace through TCAE.get.
     */
    private static Pattern pattern(String name) {
        return new Pattern(TCAE.get(name));
    }

    /**
     * For Tinkers' own icons, resolved in the tconstruct namespace. Here it is used only for
     * maille.
     */
    private static Pattern tconPattern(String name) {
        return new Pattern(TConstruct.getResource(name));
    }


    /**
     * Its single cast slot accepts any of the four CAST_PARTS. The maille slot and the linear slot
     * sit side by side at x 20 and 46, symmetric about the cast slot's x of 33. A fourth, ghost
     * slot has no name and is placed at -2048,-2048, far from every other slot.
     */
    private void standard() {
        define(TCAE.get("standard")).icon(pattern("standard"))
                .translationKey("gui.tconarmorex.standard")
                .sortIndex(35)
                .addInputSlot(pattern("armor_cast"), "pattern.tconarmorex.armor_cast", 33, 33,
                        Ingredient.m_43929_(
                                ItemRegister.CAST_PARTS[0].get(),
                                ItemRegister.CAST_PARTS[1].get(),
                                ItemRegister.CAST_PARTS[2].get(),
                                ItemRegister.CAST_PARTS[3].get()))
                .addInputItem(tconPattern("maille"), TinkerToolParts.maille.get(), 20, 56)
                .addInputItem(pattern("linear"), ItemRegister.PART_LINEAR.get(), 46, 56)
                .addInputSlot(pattern("ghost_slot"), "", -2048, -2048)
                .build();
    }

    /**
     * Same slot arrangement and ghost slot as standard, but the first slot takes
     * MASSIVE_CAST_PARTS; it sorts last at 40.
     */
    private void knights() {
        define(TCAE.get("knights")).icon(pattern("knights"))
                .translationKey("gui.tconarmorex.knights")
                .sortIndex(40)
                .addInputSlot(pattern("massive_armor_cast"), "pattern.tconarmorex.massive_armor_cast", 33, 33,
                        Ingredient.m_43929_(
                                ItemRegister.MASSIVE_CAST_PARTS[0].get(),
                                ItemRegister.MASSIVE_CAST_PARTS[1].get(),
                                ItemRegister.MASSIVE_CAST_PARTS[2].get(),
                                ItemRegister.MASSIVE_CAST_PARTS[3].get()))
                .addInputItem(tconPattern("maille"), TinkerToolParts.maille.get(), 20, 56)
                .addInputItem(pattern("linear"), ItemRegister.PART_LINEAR.get(), 46, 56)
                .addInputSlot(pattern("ghost_slot"), "", -2048, -2048)
                .build();
    }

    /**
     * A three-slot vertical column at x 33 (y 20, 46, 72): any frame part, then armor mail, then
     * linear. Unlike standard, it has no ghost slot.
     */
    private void explorers() {
        define(TCAE.get("explorers")).icon(pattern("explorers"))
                .translationKey("gui.tconarmorex.explorers")
                .sortIndex(34)
                .addInputSlot(pattern("armor_frame"), "pattern.tconarmorex.armor_frame", 33, 20,
                        Ingredient.m_43929_(
                                ItemRegister.FRAME_PARTS[0].get(),
                                ItemRegister.FRAME_PARTS[1].get(),
                                ItemRegister.FRAME_PARTS[2].get(),
                                ItemRegister.FRAME_PARTS[3].get()))
                .addInputItem(pattern("armor_mail"), ItemRegister.PART_ARMOR_MAIL.get(), 33, 46)
                .addInputItem(pattern("linear"), ItemRegister.PART_LINEAR.get(), 33, 72)
                .build();
    }

    /**
     * Small composite: a helmet or boots frame, one slot taking either mail or plate, and maille,
     * in a column at x 33, plus the ghost slot.
     */
    private void compositeSmall() {
        define(TCAE.get("composite_small")).icon(pattern("composite_small"))
                .translationKey("gui.tconarmorex.composite_small")
                .sortIndex(36)
                .addInputSlot(pattern("armor_frame_small"), "pattern.tconarmorex.armor_frame", 33, 20,
                        Ingredient.m_43929_(
                                ItemRegister.FRAME_PARTS[0].get(),
                                ItemRegister.FRAME_PARTS[3].get()))
                .addInputSlot(pattern("mail_plate"), "pattern.tconarmorex.mail-plate", 33, 46,
                        Ingredient.m_43929_(
                                ItemRegister.PART_ARMOR_MAIL.get(),
                                ItemRegister.PART_ARMOR_PLATE.get()))
                .addInputItem(tconPattern("maille"), TinkerToolParts.maille.get(), 33, 72)
                .addInputSlot(pattern("ghost_slot"), "", -2048, -2048)
                .build();
    }

    /**
     * The two mail-or-plate slots mirror each other at x 20 and 46 around the
     * chestplate-or-leggings frame at x 33. The repeated pattern and key give them the same icon
     * and label.
     */
    private void compositeLarge() {
        define(TCAE.get("composite_large")).icon(pattern("composite_large"))
                .translationKey("gui.tconarmorex.composite_large")
                .sortIndex(37)
                .addInputSlot(pattern("armor_frame_large"), "pattern.tconarmorex.armor_frame", 33, 23,
                        Ingredient.m_43929_(
                                ItemRegister.FRAME_PARTS[1].get(),
                                ItemRegister.FRAME_PARTS[2].get()))
                .addInputSlot(pattern("mail_plate"), "pattern.tconarmorex.mail-plate", 46, 46,
                        Ingredient.m_43929_(
                                ItemRegister.PART_ARMOR_MAIL.get(),
                                ItemRegister.PART_ARMOR_PLATE.get()))
                .addInputSlot(pattern("mail_plate"), "pattern.tconarmorex.mail-plate", 20, 46,
                        Ingredient.m_43929_(
                                ItemRegister.PART_ARMOR_MAIL.get(),
                                ItemRegister.PART_ARMOR_PLATE.get()))
                .addInputItem(tconPattern("maille"), TinkerToolParts.maille.get(), 33, 69)
                .build();
    }

    /**
     * The plating slot is placed above the frame here (y 20 over y 46), the reverse of
     * composite_small. The plating slot uses Tinkers' plating translation key with this mod's
     * small plating icon.
     */
    private void forgedSmall() {
        define(TCAE.get("forged_small")).icon(pattern("forged_small"))
                .translationKey("gui.tconarmorex.forged_small")
                .sortIndex(38)
                .addInputSlot(pattern("armor_frame_small"), "pattern.tconarmorex.armor_frame", 33, 46,
                        Ingredient.m_43929_(
                                ItemRegister.FRAME_PARTS[0].get(),
                                ItemRegister.FRAME_PARTS[3].get()))
                .addInputSlot(pattern("plating_small"), "pattern.tconstruct.plating", 33, 20,
                        Ingredient.m_43929_(
                                TinkerToolParts.plating.get(ArmorItem.Type.HELMET),
                                TinkerToolParts.plating.get(ArmorItem.Type.BOOTS)))
                .addInputSlot(pattern("mail_plate"), "pattern.tconarmorex.mail-plate", 33, 72,
                        Ingredient.m_43929_(
                                ItemRegister.PART_ARMOR_MAIL.get(),
                                ItemRegister.PART_ARMOR_PLATE.get()))
                .addInputSlot(pattern("ghost_slot"), "", -2048, -2048)
                .build();
    }

    /**
     * The mail-or-plate slots at x 10 and 56, both at y 59, are symmetric about x 33 (10 + 56 =
     * 66). Unlike forged_small, there is no ghost slot.
     */
    private void forgedLarge() {
        define(TCAE.get("forged_large")).icon(pattern("forged_large"))
                .translationKey("gui.tconarmorex.forged_large")
                .sortIndex(39)
                .addInputSlot(pattern("armor_frame_large"), "pattern.tconarmorex.armor_frame", 33, 46,
                        Ingredient.m_43929_(
                                ItemRegister.FRAME_PARTS[1].get(),
                                ItemRegister.FRAME_PARTS[2].get()))
                .addInputSlot(pattern("plating_large"), "pattern.tconstruct.plating", 33, 20,
                        Ingredient.m_43929_(
                                TinkerToolParts.plating.get(ArmorItem.Type.CHESTPLATE),
                                TinkerToolParts.plating.get(ArmorItem.Type.LEGGINGS)))
                .addInputSlot(pattern("mail_plate"), "pattern.tconarmorex.mail-plate", 10, 59,
                        Ingredient.m_43929_(
                                ItemRegister.PART_ARMOR_MAIL.get(),
                                ItemRegister.PART_ARMOR_PLATE.get()))
                .addInputSlot(pattern("mail_plate"), "pattern.tconarmorex.mail-plate", 56, 59,
                        Ingredient.m_43929_(
                                ItemRegister.PART_ARMOR_MAIL.get(),
                                ItemRegister.PART_ARMOR_PLATE.get()))
                .build();
    }

    /**
     * Plate armour for helmet and boots: one plating slot above a maille slot, matching the
     * plate_small layout used by the armour patch recipes.
     */
    private void plateSmall() {
        define(TCAE.get("plate_small")).icon(pattern("plate_small"))
                .translationKey("gui.tconarmorex.plate_small")
                .sortIndex(32)
                .addInputSlot(pattern("plating_small"), "pattern.tconstruct.plating", 33, 32,
                        Ingredient.m_43929_(
                                TinkerToolParts.plating.get(ArmorItem.Type.HELMET),
                                TinkerToolParts.plating.get(ArmorItem.Type.BOOTS)))
                .addInputItem(tconPattern("maille"), TinkerToolParts.maille.get(), 33, 58)
                .build();
    }

    /**
     * Two identical chestplate-or-leggings plating slots at x 20 and 46, with maille centred below
     * at x 33.
     */
    private void plateLarge() {
        define(TCAE.get("plate_large")).icon(pattern("plate_large"))
                .translationKey("gui.tconarmorex.plate_large")
                .sortIndex(33)
                .addInputSlot(pattern("plating_large"), "pattern.tconstruct.plating", 20, 33,
                        Ingredient.m_43929_(
                                TinkerToolParts.plating.get(ArmorItem.Type.CHESTPLATE),
                                TinkerToolParts.plating.get(ArmorItem.Type.LEGGINGS)))
                .addInputSlot(pattern("plating_large"), "pattern.tconstruct.plating", 46, 33,
                        Ingredient.m_43929_(
                                TinkerToolParts.plating.get(ArmorItem.Type.CHESTPLATE),
                                TinkerToolParts.plating.get(ArmorItem.Type.LEGGINGS)))
                .addInputItem(tconPattern("maille"), TinkerToolParts.maille.get(), 33, 56)
                .build();
    }

    @Nonnull
    @Override
    public String m_6055_() {
        // Label for this provider, returned by the name method of DataProvider.
        return "TCAE Station Layouts";
    }
}
