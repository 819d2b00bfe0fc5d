/*
 * Registers sprite generation info for five materials in the tconarmorex namespace. Each material
 * gets the metal fallback and a grey-to-colour mapping that is built once into a static field.
 * addAllMaterials calls addMaterial once per name, and addMaterial asks
 * MaterialStatsProvider.getSupportedStatsId which stat types to attach. The name strings here must
 * therefore match the keys of MaterialStatsProvider.ADDON_MATERIALS, or the material gets no stat
 * types.
 */
package teldera.patch.tconstruct.armorex.data.material;

import javax.annotation.Nonnull;

import teldera.patch.tconstruct.armorex.data.MaterialStatsID;

import slimeknights.tconstruct.library.client.data.material.AbstractMaterialSpriteProvider;
import slimeknights.tconstruct.library.client.data.spritetransformer.GreyToColorMapping;
import slimeknights.tconstruct.library.materials.definition.MaterialId;

public class MaterialSpriteProvider extends AbstractMaterialSpriteProvider {

	/**
	 * Each mapping pairs the n-th grey level with the n-th ARGB colour, with grey levels rising to
	 * 255. In every field both arrays have the same length: 7, 7, 5, 15 and 7 entries.
	 */
	public static final GreyToColorMapping ANCIENT_METAL = buildMapper(
			new int[] { 39, 59, 108, 155, 188, 205, 255 },
			new int[] { -14019320, -11916780, -8763356, -4689101, -2846131, -1525648, -665440 });

	public static final GreyToColorMapping BLACK_STEEL = buildMapper(
			new int[] { 87, 132, 183, 215, 237, 254, 255 },
			new int[] { -15263202, -14736596, -13815491, -12894391, -12038045, -10393479, -6906707 });

	public static final GreyToColorMapping CURSIUM = buildMapper(
			new int[] { 111, 142, 181, 207, 255 },
			new int[] { -15840451, -15242407, -15032702, -12987726, -9043998 });

	public static final GreyToColorMapping IGNITIUM = buildMapper(
			new int[] { 37, 45, 60, 81, 91, 107, 131, 147, 162, 185, 198, 205, 227, 243, 255 },
			new int[] { -14154748, -13499131, -13105659, -12712442, -11009535, -11532794, -7658239, -7326204,
					-2658282, -223744, -20665, -1460163, -13497, -1977, -124 });

	public static final GreyToColorMapping WITHERITE = buildMapper(
			new int[] { 56, 109, 137, 178, 210, 234, 255 },
			new int[] { -14802911, -13420481, -5364940, -11511449, -1557701, -300259, -7825247 });

	private void addMaterial(String name, GreyToColorMapping mapper) {
		var b = this.buildMaterial(new MaterialId("tconarmorex", name))
				.fallbacks("metal")
				.colorMapper(mapper);
		// Attaches every stat ID listed for the name. An unknown name yields an empty list, so the
		// loop adds nothing.
		for (MaterialStatsID sid : MaterialStatsProvider.getSupportedStatsId(name)) {
			b.statType(sid.id);
		}
	}

	@Override
	@Nonnull
	public String getName() {
		return "TCAE Addon Material Sprites";
	}

	@Override
	protected void addAllMaterials() {
		addMaterial("ancient_metal", ANCIENT_METAL);
		addMaterial("black_steel", BLACK_STEEL);
		addMaterial("cursium", CURSIUM);
		addMaterial("ignitium", IGNITIUM);
		addMaterial("witherite", WITHERITE);
	}

	/**
	 * Walks greys and reads argbs at the same index, so argbs must be at least as long as greys or
	 * an ArrayIndexOutOfBoundsException is thrown. Any extra colours are ignored.
	 */
	private static GreyToColorMapping buildMapper(int[] greys, int[] argbs) {
		GreyToColorMapping.Builder b = GreyToColorMapping.builderFromBlack();
		for (int i = 0; i < greys.length; i++)
			b.addARGB(greys[i], argbs[i]);
		return b.build();
	}

}
