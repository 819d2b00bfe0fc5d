/*
 * Registers this mod's material stat types with the Tinkers' Construct material registry under the
 * ARMOR category through one static call. The private constructor keeps the class from being
 * instantiated.
 */
package teldera.patch.tconstruct.armorex.register;

import static slimeknights.tconstruct.library.materials.MaterialRegistry.ARMOR;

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

public class TConstructRegister {

	private TConstructRegister() {
	}

	public static void registry() {
		IMaterialRegistry registry = MaterialRegistry.getInstance();

		// Each TYPES collection is iterated in full, so every entry it holds is registered,
		// however many there are.
		for(var type : CastMaterialStats.TYPES) {
			registry.registerStatType(type, ARMOR);
		}
		for(var type : MassiveCastMaterialStats.TYPES) {
			registry.registerStatType(type, ARMOR);
		}
		for(var type : FrameMaterialStats.TYPES) {
			registry.registerStatType(type, ARMOR);
		}
		for(var type : PlatingMaterialStats.TYPES) {
			registry.registerStatType(type, ARMOR);
		}

		// These three stat classes expose a single TYPE each rather than a collection.
		registry.registerStatType(MailleMaterialStats.TYPE, ARMOR);
		registry.registerStatType(ArmorPlateMaterialStats.TYPE, ARMOR);
		registry.registerStatType(ArmorMailMaterialStats.TYPE, ARMOR);

		// values() returns every constant of the enum, so a constant added to
		// StatlessMaterialStats has its type registered here with no change to this method.
		for (var stat : StatlessMaterialStats.values()) {
			registry.registerStatType(stat.getType(), ARMOR);
		}
	}

}
