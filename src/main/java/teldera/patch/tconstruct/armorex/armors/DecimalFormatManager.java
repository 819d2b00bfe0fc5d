/*
 * Keeps a static table from resource ids to shared DecimalFormat instances so callers can look up
 * a number format by id. The static block seeds eight entries when the class is first loaded: five
 * Tinkers' Construct formats under the tconstruct namespace and three precise percent formats from
 * this mod's Util under the mod's own namespace. register and get act on that one map.
 */
package teldera.patch.tconstruct.armorex.armors;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.TCAE;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.utils.Util;

public class DecimalFormatManager {
    private static final Map<ResourceLocation, DecimalFormat> FORMAT_MAP = new HashMap<>();

    static {
        register(TConstruct.getResource("common"), Util.COMMA_FORMAT);
        register(TConstruct.getResource("percent"), Util.PERCENT_FORMAT);
        register(TConstruct.getResource("bonus"), Util.BONUS_FORMAT);
        register(TConstruct.getResource("multiplier"), Util.MULTIPLIER_FORMAT);
        register(TConstruct.getResource("percent_boost"), Util.PERCENT_BOOST_FORMAT);

        register(TCAE.get("precise_percent"), teldera.patch.tconstruct.armorex.Util.PRECISE_PERCENT_FORMAT);
        register(TCAE.get("precise_percent_bonus"), teldera.patch.tconstruct.armorex.Util.PRECISE_EXTRA_PERCENT_FORMAT);
        register(TCAE.get("precise_multiplier"), teldera.patch.tconstruct.armorex.Util.PRECISE_MULTIPLY_PERCENT_FORMAT);
    }

    /**
     * Registering an id that already exists replaces its format, so a later call can override any
     * of the seeded entries.
     */
    public static void register(ResourceLocation id, DecimalFormat format) {
        FORMAT_MAP.put(id, format);
    }

    /**
     * An id that was never registered gives null, so callers must check before formatting.
     */
    public static DecimalFormat get(ResourceLocation id) {
        return FORMAT_MAP.get(id);
    }

    private DecimalFormatManager() { }
}
