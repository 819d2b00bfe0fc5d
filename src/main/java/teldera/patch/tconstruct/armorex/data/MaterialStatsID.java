/*
 * Maps readable enum names to the Tinkers' Construct material stat IDs used by this mod's
 * datagens, tagging armor stats with a group and a slot within that group. Lookups by lowercase
 * name go through from. The static lists at the end bundle constants into reusable stat sets for
 * material categories such as metal armor or soft armor.
 */
package teldera.patch.tconstruct.armorex.data;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.armors.stats.ArmorMailMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.ArmorPlateMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.CastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.FrameMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.MailleMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.MassiveCastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.PlatingMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.StatlessMaterialStats;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.tools.stats.GripMaterialStats;
import slimeknights.tconstruct.tools.stats.HandleMaterialStats;
import slimeknights.tconstruct.tools.stats.HeadMaterialStats;
import slimeknights.tconstruct.tools.stats.LimbMaterialStats;

/**
 * List of material stat IDs used by the datagens, so can be found more easily
 */
public enum MaterialStatsID {
    /**
     * Within a group, slot runs from helmet 0 to boots 3. Only plating adds a shield at 4, so
     * plating spans five slots while cast, massive cast and frame span four.
     */
    PLATING_HELMET(PlatingMaterialStats.HELMET.getId(), Group.PLATING, 0),
    PLATING_CHESTPLATE(PlatingMaterialStats.CHESTPLATE.getId(), Group.PLATING, 1),
    PLATING_LEGGINGS(PlatingMaterialStats.LEGGINGS.getId(), Group.PLATING, 2),
    PLATING_BOOTS(PlatingMaterialStats.BOOTS.getId(), Group.PLATING, 3),
    PLATING_SHIELD(PlatingMaterialStats.SHIELD.getId(), Group.PLATING, 4),
    CAST_HELMET(CastMaterialStats.HELMET.getId(), Group.CAST, 0),
    CAST_CHESTPLATE(CastMaterialStats.CHESTPLATE.getId(), Group.CAST, 1),
    CAST_LEGGINGS(CastMaterialStats.LEGGINGS.getId(), Group.CAST, 2),
    CAST_BOOTS(CastMaterialStats.BOOTS.getId(), Group.CAST, 3),
    MASSIVE_CAST_HELMET(MassiveCastMaterialStats.HELMET.getId(), Group.MASSIVE_CAST, 0),
    MASSIVE_CAST_CHESTPLATE(MassiveCastMaterialStats.CHESTPLATE.getId(), Group.MASSIVE_CAST, 1),
    MASSIVE_CAST_LEGGINGS(MassiveCastMaterialStats.LEGGINGS.getId(), Group.MASSIVE_CAST, 2),
    MASSIVE_CAST_BOOTS(MassiveCastMaterialStats.BOOTS.getId(), Group.MASSIVE_CAST, 3),
    FRAME_OF_HELMET(FrameMaterialStats.HELMET.getId(), Group.FRAME, 0),
    FRAME_OF_CHESTPLATE(FrameMaterialStats.CHESTPLATE.getId(), Group.FRAME, 1),
    FRAME_OF_LEGGINGS(FrameMaterialStats.LEGGINGS.getId(), Group.FRAME, 2),
    FRAME_OF_BOOTS(FrameMaterialStats.BOOTS.getId(), Group.FRAME, 3),

    /**
     * Stats outside any armor-piece group use Group.NULL with slot -1, meaning no slot applies.
     */
    ARMOR_PLATE(ArmorPlateMaterialStats.ID, Group.NULL, -1),
    ARMOR_MAIL(ArmorMailMaterialStats.ID, Group.NULL, -1),
    MAILLE(MailleMaterialStats.ID, Group.NULL, -1),



    HEAD(HeadMaterialStats.ID, Group.NULL, -1),
    HANDLE(HandleMaterialStats.ID, Group.NULL, -1),
    LIMB(LimbMaterialStats.ID, Group.NULL, -1),
    GRIP(GripMaterialStats.ID, Group.NULL, -1),

    /**
     * LINEAR comes from this mod's StatlessMaterialStats; the rest are Tinkers' own statless
     * types, written in full because the simple name is taken by the import. Statless entries have
     * a group but no slot, hence -1.
     */
    LINEAR(StatlessMaterialStats.LINEAR.getType().getId(), Group.STATLESS, -1),
    BINDING(slimeknights.tconstruct.tools.stats.StatlessMaterialStats.BINDING.getType().getId(), Group.STATLESS, -1),
    BOWSTRING(slimeknights.tconstruct.tools.stats.StatlessMaterialStats.BOWSTRING.getType().getId(), Group.STATLESS, -1),
    SHIELD_CORE(slimeknights.tconstruct.tools.stats.StatlessMaterialStats.SHIELD_CORE.getType().getId(), Group.STATLESS, -1),
    REPAIR_KIT(slimeknights.tconstruct.tools.stats.StatlessMaterialStats.REPAIR_KIT.getType().getId(), Group.STATLESS, -1),
    CUIRASS(slimeknights.tconstruct.tools.stats.StatlessMaterialStats.CUIRASS.getType().getId(), Group.STATLESS, -1),
    ARROW_HEAD(slimeknights.tconstruct.tools.stats.StatlessMaterialStats.ARROW_HEAD.getType().getId(), Group.STATLESS, -1),
    ARROW_SHAFT(slimeknights.tconstruct.tools.stats.StatlessMaterialStats.ARROW_SHAFT.getType().getId(), Group.STATLESS, -1),
    FLETCHING(slimeknights.tconstruct.tools.stats.StatlessMaterialStats.FLETCHING.getType().getId(), Group.STATLESS, -1),

    ;


    /**
     * The Tinkers' stat ID this constant stands for, which datagens write out in place of the
     * enum.
     */
    public final MaterialStatsId id;
    /** If this stat belongs to a group (plating, cast), set it */
    public final Group group;
    /** The relative slot it takes up in its group if at all: Helmet = 0, Chestplate = 1, Leggings = 2, Boots = 3*/
    public final int slot;
    MaterialStatsID(MaterialStatsId id, Group group, int slot) {
        this.id = id;
        this.group = group;
        this.slot = slot;
    }

    /**
     * Gets the enum from a path (the enum name in lowercase). Not particularly efficient, only use in such a way to not be on the critical path
     * @param path Path of the enum
     * @return The enum, or null if not found
     */
    @Nullable
    public static MaterialStatsID from(String path) {
        try {
            return valueOf(path.toUpperCase(Locale.ROOT));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Declared after the constants, which an enum initializes first, so no entry here is null.
     * METAL_ALL is METAL_ARMOR's 20 stats plus HEAD, HANDLE, LIMB, GRIP, BINDING and REPAIR_KIT,
     * 26 in all.
     */
    public static final List<MaterialStatsID> METAL_ALL = List.of(
            PLATING_HELMET, PLATING_CHESTPLATE, PLATING_LEGGINGS, PLATING_BOOTS, PLATING_SHIELD,
            FRAME_OF_HELMET, FRAME_OF_CHESTPLATE, FRAME_OF_LEGGINGS, FRAME_OF_BOOTS,
            CAST_HELMET, CAST_CHESTPLATE, CAST_LEGGINGS, CAST_BOOTS,
            MASSIVE_CAST_HELMET, MASSIVE_CAST_CHESTPLATE, MASSIVE_CAST_LEGGINGS, MASSIVE_CAST_BOOTS,
            ARMOR_PLATE, ARMOR_MAIL, MAILLE,
            HEAD, HANDLE, LIMB, GRIP,
            BINDING, REPAIR_KIT
    );

    public static final List<MaterialStatsID> METAL_ARMOR = List.of(
            PLATING_HELMET, PLATING_CHESTPLATE, PLATING_LEGGINGS, PLATING_BOOTS, PLATING_SHIELD,
            FRAME_OF_HELMET, FRAME_OF_CHESTPLATE, FRAME_OF_LEGGINGS, FRAME_OF_BOOTS,
            CAST_HELMET, CAST_CHESTPLATE, CAST_LEGGINGS, CAST_BOOTS,
            MASSIVE_CAST_HELMET, MASSIVE_CAST_CHESTPLATE, MASSIVE_CAST_LEGGINGS, MASSIVE_CAST_BOOTS,
            ARMOR_PLATE, ARMOR_MAIL, MAILLE
    );

    /**
     * MAILLE is shared with both metal lists, while LINEAR appears only here and in LINEAR_ONLY.
     */
    public static final List<MaterialStatsID> SOFT_ARMOR = List.of(
            MAILLE, LINEAR
    );

    /**
     * These single-entry lists let code that takes a stat list apply just one stat.
     */
    public static final List<MaterialStatsID> MAILLE_ONLY = List.of(
            MAILLE
    );

    public static final List<MaterialStatsID> LINEAR_ONLY = List.of(
            LINEAR
    );

    /**
     * NULL marks stats outside any armor-piece group; STATLESS marks the statless parts, which
     * also take no slot.
     */
    public enum Group {
        PLATING, CAST, MASSIVE_CAST, FRAME, STATLESS, NULL
    }
}
