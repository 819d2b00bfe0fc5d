/*
 * Static helpers that keep no state beyond the constants set up in the static block. They cover
 * tooltip number formats, fixed per-slot UUIDs, armor damage scaling, patch-path parsing, a stat
 * update bridge and attribute lookup with a fallback. The rest are lenient JSON readers and
 * writers and advancement granting.
 */
package teldera.patch.tconstruct.armorex;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.DecimalFormat;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.mixinhelper.i.IToolStatExtra;

import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

public class Util {

    /**
     * A percent suffix makes DecimalFormat scale by 100, so 0.125 prints as 12.5%, and the extra
     * variant prints +12.5%. The multiply variant does not scale, so 1.5 prints +1.5x.
     */
    public static final DecimalFormat
        PRECISE_PERCENT_FORMAT = new DecimalFormat("##.##%"),
        PRECISE_EXTRA_PERCENT_FORMAT = new DecimalFormat("##.##%"),
        PRECISE_MULTIPLY_PERCENT_FORMAT = new DecimalFormat("##.##x");

    /**
     * Only the four armor slots get entries, so a lookup for a hand slot returns null.
     */
    public static final Map<EquipmentSlot, UUID> ARMOR_SLOT_UUIDS = new EnumMap<>(EquipmentSlot.class);
    public static final ArmorItem.Type[] UNIQUE_SLOTS = new ArmorItem.Type[] { ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS };

    static {
        PRECISE_EXTRA_PERCENT_FORMAT.setPositivePrefix("+");
        PRECISE_EXTRA_PERCENT_FORMAT.setNegativePrefix("-");

        PRECISE_MULTIPLY_PERCENT_FORMAT.setPositivePrefix("+");
        PRECISE_MULTIPLY_PERCENT_FORMAT.setNegativePrefix("-");

        ARMOR_SLOT_UUIDS.put(EquipmentSlot.FEET,  UUID.fromString("845DB27C-C624-495F-8C9F-6020A9A58B6B"));
        ARMOR_SLOT_UUIDS.put(EquipmentSlot.LEGS,  UUID.fromString("D8499B04-0E66-4726-AB29-64469D734E0D"));
        ARMOR_SLOT_UUIDS.put(EquipmentSlot.CHEST, UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E"));
        ARMOR_SLOT_UUIDS.put(EquipmentSlot.HEAD,  UUID.fromString("2AD3F246-FEE1-4E67-B886-69FD380BB150"));
    }

    /**
     * Quarters the damage, truncates it and floors the result at 1. For example, 10 becomes 2.5
     * and then 2, while 3 becomes 0.75 and so 1.
     */
    public static int getArmorDamage(float damage) {
        damage /= 4.0F;
        return damage < 1.0F ? 1 : (int)damage;
    }


    /*
        Parse a patch trait path as the id of the trait it patches.
        Example:
        parse armorpatch/minecraft/protection -> ResourceLocation{"minecraft:protection"}
     */
    public static ResourceLocation tryParseAsPatch(String path) {
        if (!path.startsWith(TCAE.PATCH_PATH)) {
            return null;
        }

        // The split limit of 2 keeps later slashes in the path: armorpatch/a/b/c gives namespace a
        // and path b/c. armorpatch/a alone yields one part, so the method returns null.
        var parts = path.substring(TCAE.PATCH_PATH.length()).split("/", 2);
        if (parts.length != 2) {
            return null;
        }

        return ResourceLocation.fromNamespaceAndPath(parts[0], parts[1]);
    }

    /**
     * Joins the component for name with value formatted by PRECISE_PERCENT_FORMAT. Only the number
     * is styled with color, and 0.25 shows as 25%.
     */
    public static Component getPercentFormat(String name, TextColor color, float value) {
        return Component.m_237115_(name).m_7220_(
            Component.m_237113_(PRECISE_PERCENT_FORMAT.format(value)).m_130938_((style) -> {
                return style.m_131148_(color);
            })
        );
    }

    /**
     * The cast works only if the FloatToolStat instance implements IToolStatExtra at runtime;
     * otherwise it throws ClassCastException.
     */
    public static void updateStat(FloatToolStat stat, ModifierStatsBuilder builder, float value, float scale) {
        ((IToolStatExtra) stat).update(builder, value, scale);
    }

    /**
     * Returns def when the entity has no instance of the attribute, rather than dereferencing
     * null.
     */
    public static double safelyGetAttribute(LivingEntity user, Attribute attribute, double def) {
        AttributeInstance instance = user.m_21051_(attribute);
        return instance != null ? instance.m_22135_() : def;
    }


    /**
     * An absent field leaves target unchanged; a present one replaces any field of that name
     * already on target.
     */
    public static void copyField(JsonObject sourceObj, JsonObject target, String fieldName) {
        if (sourceObj.has(fieldName))
            target.add(fieldName, sourceObj.get(fieldName));
    }

    /**
     * JsonObject.has is true even for an explicit JSON null, so such a field stays as it is.
     */
    public static void setIfAbsent(JsonObject obj, String fieldName, double value) {
        if (!obj.has(fieldName)) {
            obj.addProperty(fieldName, value);
        }
    }

    /**
     * Returns defaultOnFail for missing, non-primitive, string or boolean values. The catch covers
     * numbers that Gson fails to convert.
     */
    public static int getAsInt(JsonObject obj, String fieldName, int defaultOnFail) {
        JsonElement element = obj.get(fieldName);
        if (element != null && element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (!primitive.isNumber())
                return defaultOnFail;
            try {
                return element.getAsInt();
            } catch (NumberFormatException numberFormatException) {
                return defaultOnFail;
            }
        }
        return defaultOnFail;
    }

    /**
     * Follows the same fallback rules as getAsInt, but reads a float.
     */
    public static float getAsFloat(JsonObject obj, String fieldName, float defaultOnFail) {
        JsonElement element = obj.get(fieldName);
        if (element != null && element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (!primitive.isNumber())
                return defaultOnFail;
            try {
                return element.getAsFloat();
            } catch (NumberFormatException numberFormatException) {
                return defaultOnFail;
            }
        }
        return defaultOnFail;
    }

    public static String getAsString(JsonObject obj, String fieldName) {
        return getAsString(obj, fieldName, "");
    }

    /**
     * A missing field gives a null element, and the call on it throws and is caught. Absence and
     * values with no string form therefore both return defaultOnFail, while numbers and booleans
     * come back as their text.
     */
    public static String getAsString(JsonObject obj, String fieldName, String defaultOnFail) {
        JsonElement element = obj.get(fieldName);
        try {
            return element.getAsString();
        } catch (Exception exception) {
            return defaultOnFail;
        }
    }

    /**
     * Works only for a ServerPlayer. The id is resolved to an Advancement and, if one is found, it
     * is passed with the criterion "impossible" to m_135988_, whose boolean is returned. Any other
     * player, or an unknown id, gives false.
     */
    public static boolean grantAdvancement(Player player, ResourceLocation res) {
        if (player instanceof ServerPlayer serverplayer)
        {
            Advancement advancement = serverplayer.f_8924_.m_129889_().m_136041_(res);
            if (advancement != null)
                return serverplayer.m_8960_().m_135988_(advancement, "impossible");
        }
        return false;
    }
}
