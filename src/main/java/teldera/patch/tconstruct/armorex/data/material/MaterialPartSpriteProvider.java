/*
 * Declares which textures are generated for the addon's parts, worn armor and tool previews, each
 * tied to material stat types. addAllSpites first makes local aliases for the stat ids and groups
 * the four armor-slot ids into parallel arrays. It then calls addTexture for single part images
 * and buildTool for multi-part previews, and the inherited provider collects these registrations.
 * Bare string paths resolve under the namespace passed to the superclass, while
 * TConstruct.getResource paths land under the base mod's namespace, so the same relative path can
 * be listed once for each namespace.
 */
package teldera.patch.tconstruct.armorex.data.material;

import javax.annotation.Nonnull;

import teldera.patch.tconstruct.armorex.data.MaterialStatsID;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.client.data.material.AbstractPartSpriteProvider;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/**
 * Keeps no state of its own; every registration accumulates in the inherited provider while
 * addAllSpites runs.
 */
public class MaterialPartSpriteProvider extends AbstractPartSpriteProvider {
    public MaterialPartSpriteProvider() {
        // This id is the namespace for every addTexture call below that takes a bare string path,
        // such as the tinker_armor and item/armor entries.
        super("tconarmorex");
    }

    @Nonnull
    @Override
    public String getName() {
        // Fixed label that names this provider among data generators; it does not change which
        // sprites are registered.
        return "TCAE Full Part Sprites (Addon Materials)";
    }

    /**
     * Every call below reads only the local ids, so a new part needs its MaterialStatsID entry
     * first and then a texture or tool line here.
     */
    @Override
    protected void addAllSpites() {
        // The short aliases keep the registration lines aligned; each is just the id field of one
        // MaterialStatsID constant.
        final MaterialStatsId H  = MaterialStatsID.HEAD.id;
        final MaterialStatsId Ha = MaterialStatsID.HANDLE.id;
        final MaterialStatsId B  = MaterialStatsID.BINDING.id;
        final MaterialStatsId L  = MaterialStatsID.LIMB.id;
        final MaterialStatsId G  = MaterialStatsID.GRIP.id;
        final MaterialStatsId Bs = MaterialStatsID.BOWSTRING.id;
        final MaterialStatsId Ph = MaterialStatsID.PLATING_HELMET.id;
        final MaterialStatsId Pc = MaterialStatsID.PLATING_CHESTPLATE.id;
        final MaterialStatsId Pl = MaterialStatsID.PLATING_LEGGINGS.id;
        final MaterialStatsId Pb = MaterialStatsID.PLATING_BOOTS.id;
        final MaterialStatsId Ps = MaterialStatsID.PLATING_SHIELD.id;
        final MaterialStatsId M  = MaterialStatsID.MAILLE.id;
        final MaterialStatsId Sc = MaterialStatsID.SHIELD_CORE.id;
        final MaterialStatsId Cu = MaterialStatsID.CUIRASS.id;
        final MaterialStatsId Ah = MaterialStatsID.ARROW_HEAD.id;
        final MaterialStatsId As = MaterialStatsID.ARROW_SHAFT.id;
        final MaterialStatsId Af = MaterialStatsID.FLETCHING.id;

        // Tinker Armor stats
        final MaterialStatsId Mch = MaterialStatsID.MASSIVE_CAST_HELMET.id;
        // Massive cast, cast and frame stats are split per armor slot, unlike armor plate, armor
        // mail and linear, which each use one id for all four slots.
        final MaterialStatsId Mcc = MaterialStatsID.MASSIVE_CAST_CHESTPLATE.id;
        final MaterialStatsId Mcl = MaterialStatsID.MASSIVE_CAST_LEGGINGS.id;
        final MaterialStatsId Mcb = MaterialStatsID.MASSIVE_CAST_BOOTS.id;
        final MaterialStatsId Ch  = MaterialStatsID.CAST_HELMET.id;
        final MaterialStatsId Cc  = MaterialStatsID.CAST_CHESTPLATE.id;
        final MaterialStatsId Cl  = MaterialStatsID.CAST_LEGGINGS.id;
        final MaterialStatsId Cb  = MaterialStatsID.CAST_BOOTS.id;
        final MaterialStatsId Fh  = MaterialStatsID.FRAME_OF_HELMET.id;
        final MaterialStatsId Fc  = MaterialStatsID.FRAME_OF_CHESTPLATE.id;
        final MaterialStatsId Fl  = MaterialStatsID.FRAME_OF_LEGGINGS.id;
        final MaterialStatsId Fb  = MaterialStatsID.FRAME_OF_BOOTS.id;
        final MaterialStatsId Ap  = MaterialStatsID.ARMOR_PLATE.id;
        final MaterialStatsId Am  = MaterialStatsID.ARMOR_MAIL.id;
        final MaterialStatsId Li  = MaterialStatsID.LINEAR.id;

        // These arrays are parallel. Indexes 0 to 3 must stay in helmet, chestplate, leggings,
        // boots order to match slotName, because the loop below pairs them only by index. Adding a
        // slot means extending every array and the hard-coded bound of 4 together.
        MaterialStatsId[] slotMassive = {Mch, Mcc, Mcl, Mcb};
        MaterialStatsId[] slotCast    = {Ch, Cc, Cl, Cb};
        MaterialStatsId[] slotFrame   = {Fh, Fc, Fl, Fb};
        MaterialStatsId[] slotPlating = {Ph, Pc, Pl, Pb};
        String[]          slotName    = {"helmet", "chestplate", "leggings", "boots"};


        // ============================================================ //
        // Tinker Armor Part & Preview Images
        // ============================================================ //
        addTexture("tinker_armor/massive_cast_armor", Mch, Mcc, Mcb);
        // Helmet, chestplate and boots share one worn texture that lists all three stat ids, while
        // leggings get their own file with only the leggings id, following the vanilla split of
        // armor into a main layer and a leggings layer.
        addTexture("tinker_armor/massive_cast_leggings", Mcl);
        addTexture("tinker_armor/cast_armor", Ch, Cc, Cb);
        addTexture("tinker_armor/cast_leggings", Cl);
        addTexture("tinker_armor/frame_of_armor", Fh, Fc, Fb);
        addTexture("tinker_armor/frame_of_leggings", Fl);
        addTexture("tinker_armor/plating_armor", Ph, Pc, Pb);
        addTexture("tinker_armor/plating_leggings", Pl);
        // The numbered plating, plate and mail layers are tied to the same stat ids as their
        // unnumbered base layer.
        addTexture("tinker_armor/plating_1_armor", Ph, Pc, Pb);
        addTexture("tinker_armor/plating_1_leggings", Pl);
        addTexture("tinker_armor/plating_2_armor", Ph, Pc, Pb);
        addTexture("tinker_armor/plating_2_leggings", Pl);
        // Armor plate and armor mail have one id for every slot, so both the armor and leggings
        // files list that single id instead of a slot-specific one.
        addTexture("tinker_armor/armor_plate_1_armor", Ap);
        addTexture("tinker_armor/armor_plate_1_leggings", Ap);
        addTexture("tinker_armor/armor_plate_2_armor", Ap);
        addTexture("tinker_armor/armor_plate_2_leggings", Ap);
        addTexture("tinker_armor/armor_mail_1_armor", Am);
        addTexture("tinker_armor/armor_mail_1_leggings", Am);
        addTexture("tinker_armor/armor_mail_2_armor", Am);
        addTexture("tinker_armor/armor_mail_2_leggings", Am);
        addTexture("tinker_armor/maille_armor", M);
        addTexture("tinker_armor/maille_leggings", M);
        addTexture("tinker_armor/linear_armor", Li);
        addTexture("tinker_armor/linear_leggings", Li);

        // ============================================================ //
        //  Tinker Armor — Per-slot item sprites
        // ============================================================ //
        for (int i = 0; i < 4; i++) {
            // Shared slot sprites
            addTexture("item/armor/shared/" + slotName[i] + "/massive_cast", slotMassive[i]);
            // Trace for i = 2: slotName gives "leggings" and slotMassive gives Mcl, so this
            // registers item/armor/shared/leggings/massive_cast_broken with the leggings massive
            // cast id. Each broken image uses the same stat id as its intact counterpart.
            addTexture("item/armor/shared/" + slotName[i] + "/massive_cast_broken", slotMassive[i]);
            addTexture("item/armor/shared/" + slotName[i] + "/cast", slotCast[i]);
            addTexture("item/armor/shared/" + slotName[i] + "/cast_broken", slotCast[i]);
            addTexture("item/armor/shared/" + slotName[i] + "/frame_of", slotFrame[i]);
            addTexture("item/armor/shared/" + slotName[i] + "/frame_of_broken", slotFrame[i]);
            addTexture("item/armor/shared/" + slotName[i] + "/armor_plate", Ap);
            addTexture("item/armor/shared/" + slotName[i] + "/armor_plate_broken", Ap);
            addTexture("item/armor/shared/" + slotName[i] + "/armor_mail", Am);
            addTexture("item/armor/shared/" + slotName[i] + "/armor_mail_broken", Am);
            
            // Variant-specific sprites
            for (String variant : new String[]{"standard", "knights", "explorers"}) {
                // Linear sprites exist in three variant folders per slot, which makes six paths
                // per slot, all keyed to the single Li id whatever the slot.
                addTexture("item/armor/" + variant + "/" + slotName[i] + "/linear", Li);
                addTexture("item/armor/" + variant + "/" + slotName[i] + "/linear_broken", Li);
            }
            // The one-element array keeps the loop shape of the linear block but runs exactly
            // once, so maille is registered only under the composite folder.
            for (String variant : new String[]{"composite"}) {
                addTexture("item/armor/" + variant + "/" + slotName[i] + "/maille", M);
                addTexture("item/armor/" + variant + "/" + slotName[i] + "/maille_broken", M);
            }
            // Forged plating is the only variant sprite keyed per slot: it takes slotPlating[i],
            // so the leggings sprite uses Pl rather than a shared id.
            for (String variant : new String[]{"forged"}) {
                addTexture("item/armor/" + variant + "/" + slotName[i] + "/plating", slotPlating[i]);
                addTexture("item/armor/" + variant + "/" + slotName[i] + "/plating_broken", slotPlating[i]);
            }
            

            // Base armor parts
            addTexture("item/parts/massive_cast_" + slotName[i], slotMassive[i]);
            // Each pass of the loop registers 23 paths (10 shared, 6 linear, 2 maille, 2 plating,
            // 3 parts), 92 across the four slots.
            addTexture("item/parts/cast_" + slotName[i], slotCast[i]);
            addTexture("item/parts/frame_of_" + slotName[i], slotFrame[i]);
        }

        // Shared non-slot parts
        addTexture("item/parts/armor_plate",        Ap);
        // These sit outside the loop because their ids do not vary by slot; inside it, each path
        // would be registered four times.
        addTexture("item/parts/armor_mail",        Am);
        addTexture("item/parts/linear",             Li);

        // ============================================================ //
        // 1. Raw part sprites
        // ============================================================ //

        addTexture(TConstruct.getResource("item/tool/parts/large_plate"),      H);
        // Two differently shaped parts can share one stat id: large plate and small blade both use
        // the head id, and the handle and binding pairs below work the same way.
        addTexture(TConstruct.getResource("item/tool/parts/small_blade"),       H);
        addTexture(TConstruct.getResource("item/tool/parts/tool_handle"),       Ha);
        addTexture(TConstruct.getResource("item/tool/parts/tough_handle"),      Ha);
        addTexture(TConstruct.getResource("item/tool/parts/tool_binding"),      B);
        addTexture(TConstruct.getResource("item/tool/parts/tough_binding"),     B);
        addTexture(TConstruct.getResource("item/tool/parts/bowstring"),         Bs);

        // The repair kit id is read straight from MaterialStatsID rather than through an alias,
        // since this is its only use.
        addTexture(TConstruct.getResource("item/tool/parts/repair_kit"),        MaterialStatsID.REPAIR_KIT.id);

        // ============================================================ //
        // 2. Tool Part of Armor
        // ============================================================ //
        
        addTexture(TConstruct.getResource("item/tool/parts/maille"),             M);

        // ============================================================ //
        // 3. Plate armor part sprites
        // ============================================================ //
        
        addTexture(TConstruct.getResource("tinker_armor/plate/plating_armor"),             Ph, Pc, Pb);
        // These base-mod plate armor textures mirror the addon's own tinker_armor entries,
        // including the split between a three-id armor file and a leggings-only file.
        addTexture(TConstruct.getResource("tinker_armor/plate/plating_leggings"),          Pl);
        addTexture(TConstruct.getResource("tinker_armor/plate/maille_armor"),              M);
        addTexture(TConstruct.getResource("tinker_armor/plate/maille_leggings"),           M);
        addTexture(TConstruct.getResource("tinker_armor/plate/maille_wings"),              M);

        // Shield plating and shield core each have a normal and a large image, and both sizes take
        // the same id.
        addTexture(TConstruct.getResource("item/tool/armor/plate/shield/plating"),         Ps);
        addTexture(TConstruct.getResource("item/tool/armor/plate/shield/plating_large"),   Ps);
        addTexture(TConstruct.getResource("item/tool/armor/plate/shield/core"),            Sc);
        addTexture(TConstruct.getResource("item/tool/armor/plate/shield/core_large"),      Sc);

        // ============================================================ //
        // 4. Complete tool preview sprites
        // ============================================================ //

        buildTool(TConstruct.getResource("pickaxe"))
                .addPart("head",    H)
                .addPart("handle",  Ha)
                .addPart("binding", B);

        // Each buildTool call names one tool model, and each addPart pairs a part name of that
        // model with the stat id that fills it. One id can fill several parts, as H fills head,
        // back and front here.
        buildTool(TConstruct.getResource("sledge_hammer"))
                .addPart("head",   H).addPart("back", H)
                .addPart("front",  H).addPart("handle", Ha);

        buildTool(TConstruct.getResource("vein_hammer"))
                .addPart("head", H).addPart("grip", B)
                .addPart("front", H).addPart("handle", Ha);

        buildTool(TConstruct.getResource("mattock"))
                .addPart("axe",  H).addPart("pick", H);

        buildTool(TConstruct.getResource("pickadze"))
                .addPart("pick", H).addPart("adze", H);

        buildTool(TConstruct.getResource("excavator"))
                .addPart("head",    H).addPart("binding", B)
                .addPart("handle",  Ha).addPart("grip",    Ha);

        buildTool(TConstruct.getResource("hand_axe"))
                .addPart("head",    H).addPart("binding", B);

        buildTool(TConstruct.getResource("broad_axe"))
                .addPart("blade",   H).addPart("back",    H)
                .addPart("handle",  Ha).addPart("binding", B);

        buildTool(TConstruct.getResource("kama"))
                .addPart("head",    H).addPart("binding", B);

        buildTool(TConstruct.getResource("scythe"))
                .addPart("head",    H).addPart("handle",    Ha)
                .addPart("accessory",  Ha).addPart("binding",     B);

        buildTool(TConstruct.getResource("dagger"))
                .addPart("blade", H).addPart("crossguard", Ha);

        buildTool(TConstruct.getResource("sword"))
                .addPart("blade",  H).addPart("guard", Ha)
                .addPart("handle", Ha);

        buildTool(TConstruct.getResource("cleaver"))
                .addPart("head",    H).addPart("shield", H)
                .addPart("handle",  Ha).addPart("guard",  Ha);

        // Ranged tools take limb, grip and bowstring ids rather than head or handle ids.
        buildTool(TConstruct.getResource("crossbow"))
                .addPart("limb",      L)
                .addPart("body",      G)
                .addPart("bowstring", Bs);

        buildTool(TConstruct.getResource("longbow"))
                .addPart("limb_bottom", L)
                .addPart("limb_top",    L)
                .addPart("grip",        G)
                .addPart("bowstring",   Bs);

        buildTool(TConstruct.getResource("fishing_rod"))
                .addPart("rod",     L)
                .addPart("string",  Bs)
                .addPart("hook",    Ah);

        buildTool(TConstruct.getResource("javelin"))
                .addPart("head",    H).addPart("guard",  L)
                .addPart("handle",  Ha).addPart("grip",   G);

        // The ammo preview combines arrow, shuriken and axe pieces in one model, mixing the three
        // arrow ids with H.
        buildTool(TConstruct.getResource("ammo"))
                .addPart("arrow_head",    Ah)
                .addPart("arrow_shaft",    As)
                .addPart("arrow_feather",  Af)
                .addPart("shuriken_top",    H)
                .addPart("shuriken_bottom", H)
                .addPart("axe_head",       H);

        buildTool(TConstruct.getResource("melting_pan"))
                .addPart("head",   Ps).addPart("handle", L);

        buildTool(TConstruct.getResource("war_pick"))
                .addPart("limb",    H).addPart("body",    L)
                .addPart("bowstring", Bs);

        buildTool(TConstruct.getResource("battlesign"))
                .addPart("head", H).addPart("handle", Ps);

        buildTool(TConstruct.getResource("swasher"))
                .addPart("blade",  H).addPart("handle",  Ha)
                .addPart("barrel", G);

        buildTool(TConstruct.getResource("minotaur_axe"))
                .addPart("front", H).addPart("back",  H);

        // ============================================================ //
        // 5. Armor Piece
        // ============================================================ //

        buildTool(TConstruct.getResource("armor/plate/helmet"))
                .addPart("plating", Ph).addPart("maille",  M);

        buildTool(TConstruct.getResource("armor/plate/chestplate"))
                .addPart("plating", Pc).addPart("maille",  M);

        buildTool(TConstruct.getResource("armor/plate/leggings"))
                .addPart("plating", Pl).addPart("maille",  M);

        buildTool(TConstruct.getResource("armor/plate/boots"))
                .addPart("plating", Pb).addPart("maille",  M);

        // The shield preview lists each plating size and core size as a separate part, reusing Ps
        // and Sc from the raw shield sprites above.
        buildTool(TConstruct.getResource("armor/plate/shield"))
                .addPart("plating",       Ps)
                .addPart("plating_large", Ps)
                .addPart("core",          Sc)
                .addPart("core_large",    Sc);

        // ============================================================ //
        // 6. Travelers Armor
        // ============================================================ //

        addTexture(TConstruct.getResource("item/tool/armor/travelers/goggles/metal"),          Ph);
        // Each travelers piece has a metal layer keyed to the matching slot's plating id and a
        // cuirass layer keyed to Cu, and every layer has a broken copy with the same id.
        addTexture(TConstruct.getResource("item/tool/armor/travelers/goggles/metal_broken"),   Ph);
        addTexture(TConstruct.getResource("item/tool/armor/travelers/goggles/cuirass"),        Cu);
        addTexture(TConstruct.getResource("item/tool/armor/travelers/goggles/cuirass_broken"), Cu);

        addTexture(TConstruct.getResource("item/tool/armor/travelers/vest/metal"),             Pc);
        addTexture(TConstruct.getResource("item/tool/armor/travelers/vest/metal_broken"),      Pc);
        addTexture(TConstruct.getResource("item/tool/armor/travelers/vest/cuirass"),           Cu);
        addTexture(TConstruct.getResource("item/tool/armor/travelers/vest/cuirass_broken"),    Cu);

        addTexture(TConstruct.getResource("item/tool/armor/travelers/pants/metal"),            Pl);
        addTexture(TConstruct.getResource("item/tool/armor/travelers/pants/metal_broken"),     Pl);
        addTexture(TConstruct.getResource("item/tool/armor/travelers/pants/cuirass"),          Cu);
        addTexture(TConstruct.getResource("item/tool/armor/travelers/pants/cuirass_broken"),   Cu);

        addTexture(TConstruct.getResource("item/tool/armor/travelers/boots/metal"),            Pb);
        addTexture(TConstruct.getResource("item/tool/armor/travelers/boots/metal_broken"),     Pb);
        addTexture(TConstruct.getResource("item/tool/armor/travelers/boots/cuirass"),          Cu);
        addTexture(TConstruct.getResource("item/tool/armor/travelers/boots/cuirass_broken"),   Cu);

        // The travelers shield's wood layer is keyed to the shield core id rather than to a
        // plating id.
        addTexture(TConstruct.getResource("item/tool/armor/travelers/shield/wood"),            Sc);
        addTexture(TConstruct.getResource("item/tool/armor/travelers/shield/wood_broken"),     Sc);
        addTexture(TConstruct.getResource("item/tool/armor/travelers/shield/cuirass"),         Cu);
        addTexture(TConstruct.getResource("item/tool/armor/travelers/shield/cuirass_broken"),  Cu);

        // Travelers armor worn textures
        addTexture(TConstruct.getResource("tinker_armor/travelers/metal_armor"),               Ph, Pc, Pb);
        // As in the plate set, the metal worn texture is split into a three-slot armor file and a
        // leggings file, while every cuirass file uses Cu alone.
        addTexture(TConstruct.getResource("tinker_armor/travelers/metal_leggings"),            Pl);
        addTexture(TConstruct.getResource("tinker_armor/travelers/cuirass_armor"),             Cu);
        addTexture(TConstruct.getResource("tinker_armor/travelers/cuirass_leggings"),          Cu);
        addTexture(TConstruct.getResource("tinker_armor/travelers/cuirass_wings"),             Cu);
    }
}
