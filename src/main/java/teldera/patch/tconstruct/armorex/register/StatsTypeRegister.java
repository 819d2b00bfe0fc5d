/*
 * Registers every armor material stat type with the Tinkers' Construct material registry, all
 * under the MaterialRegistry.ARMOR group. The class has only the static registry() method and a
 * private constructor, and each call repeats the same registrations.
 */
package teldera.patch.tconstruct.armorex.register;

import teldera.patch.tconstruct.armorex.armors.stats.ArmorMailMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.ArmorPlateMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.CastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.FrameMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.MailleMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.MassiveCastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.PlatingMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.StatlessMaterialStats;

import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;

public class StatsTypeRegister {

    private StatsTypeRegister() {
    }

    /**
     * Registration runs in a fixed order. First come four stat families that expose several types
     * through a TYPES collection, then three classes with a single TYPE, then one type per
     * StatlessMaterialStats constant. Every type is passed to registerStatType with the same ARMOR
     * group, so a new stat class is registered only if it is added to this method.
     */
    public static void registry() {
        IMaterialRegistry registry = MaterialRegistry.getInstance();
        for (MaterialStatType<CastMaterialStats> type : CastMaterialStats.TYPES) {
            registry.registerStatType(type, MaterialRegistry.ARMOR);
        }
        for (MaterialStatType<MassiveCastMaterialStats> type : MassiveCastMaterialStats.TYPES) {
            registry.registerStatType(type, MaterialRegistry.ARMOR);
        }
        for (MaterialStatType<FrameMaterialStats> type : FrameMaterialStats.TYPES) {
            registry.registerStatType(type, MaterialRegistry.ARMOR);
        }
        for (MaterialStatType<PlatingMaterialStats> type : PlatingMaterialStats.TYPES) {
            registry.registerStatType(type, MaterialRegistry.ARMOR);
        }

        registry.registerStatType(MailleMaterialStats.TYPE, MaterialRegistry.ARMOR);
        registry.registerStatType(ArmorPlateMaterialStats.TYPE, MaterialRegistry.ARMOR);
        registry.registerStatType(ArmorMailMaterialStats.TYPE, MaterialRegistry.ARMOR);

        // Because this loop iterates values(), a new enum constant is registered without any edit
        // here.
        for (StatlessMaterialStats stat : StatlessMaterialStats.values()) {
            registry.registerStatType(stat.getType(), MaterialRegistry.ARMOR);
        }
    }
}
