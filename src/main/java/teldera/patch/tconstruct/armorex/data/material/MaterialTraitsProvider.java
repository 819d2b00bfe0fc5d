/*
 * Gives each of the five tconarmorex materials one default trait through the library's trait data
 * provider. That trait is the dwarven modifier from the Tinkers' Construct namespace, at level 1.
 */
package teldera.patch.tconstruct.armorex.data.material;

import javax.annotation.Nonnull;

import net.minecraft.data.PackOutput;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.data.material.AbstractMaterialDataProvider;
import slimeknights.tconstruct.library.data.material.AbstractMaterialTraitDataProvider;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;

public class MaterialTraitsProvider extends AbstractMaterialTraitDataProvider {

	public MaterialTraitsProvider(PackOutput packOutput, AbstractMaterialDataProvider materialDataProvider) {
		// Passes the material data provider up to the base class unchanged.
		super(packOutput, materialDataProvider);
	}

	@Nonnull
	@Override
	public String m_6055_() {
		return "TCAE Addon Material Traits";
	}

	/**
	 * One shared entry is reused for every material.
	 */
	private static final ModifierEntry DWARVEN = new ModifierEntry(new ModifierId(TConstruct.MOD_ID, "dwarven"), 1);

	@Override
	protected void addMaterialTraits() {
		// These names must match the material IDs used by the stats and sprite providers; a name
		// missing here gets no default trait.
		String[] ids = { "ancient_metal", "black_steel", "cursium", "ignitium", "witherite" };
		for (String name : ids) {
			this.addDefaultTraits(new MaterialId("tconarmorex", name), DWARVEN);
		}
	}
}
