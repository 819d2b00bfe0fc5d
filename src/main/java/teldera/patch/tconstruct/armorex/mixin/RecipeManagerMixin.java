/*
 * Edits the map of recipe ids to JSON that RecipeManager receives, running before the target
 * method's own code, so that some Tinkers' Construct armor recipes are removed or take their data
 * from this mod's entries. Each listed swapping recipe is dropped. For each listed plate and
 * casting path, data found under this mod's key is copied onto the Tinkers' key for the same path.
 * The mod's key is then removed, so the data is not loaded a second time under another id.
 */
package teldera.patch.tconstruct.armorex.mixin;

import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.RecipeManager;

import teldera.patch.tconstruct.armorex.TCAE;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.TConstruct;

@SuppressWarnings({ "unused" })
@Mixin(value = RecipeManager.class, remap = false)
public abstract class RecipeManagerMixin {

	@Unique
	private static final String PLATE_RECIPES_PREFIX = "tools/armor/plate/";
	@Unique
	private static final String PARTS_CASTING_PREFIX = "tools/parts/casting/";

	@Unique
	private static final String[] OVERRIDE_PLATE_RECIPES = { "plate_helmet", "plate_chestplate", "plate_leggings",
			"plate_boots" };
	@Unique
	private static final String[] DEPRIVED_PLATE_RECIPES = { "helmet_swapping", "chestplate_swapping",
			"leggings_swapping", "boots_swapping" };
	@Unique
	private static final String[] PARTS_CASTING_OVERRIDES = { "helmet_plating_gold_cast", "helmet_plating_sand_cast",
			"chestplate_plating_gold_cast", "chestplate_plating_sand_cast", "leggings_plating_gold_cast",
			"leggings_plating_sand_cast", "boots_plating_gold_cast", "boots_plating_sand_cast" };

	@Inject(method = "m_5787_", at = @At(value = "HEAD"))
	private void tconarmorex$overrideRecipes(Map<ResourceLocation, JsonElement> map, ResourceManager manager,
			ProfilerFiller profiler, CallbackInfo ci) {

		// Removes the four swapping recipes outright; a name absent from the map is ignored,
		// because Map.remove on a missing key changes nothing.
		for (var name : DEPRIVED_PLATE_RECIPES)
			map.remove(TConstruct.getResource(name));

		// Our recipe data replaces the Tinkers' recipe under the same path, then our own id is dropped
		for (var name : OVERRIDE_PLATE_RECIPES) {
			String path = PLATE_RECIPES_PREFIX + name;
			var ourKey = TCAE.get(path);
			var tcKey = TConstruct.getResource(path);
			var ourData = map.get(ourKey);
			// When this mod has no data for the path, the Tinkers' recipe is kept as it was, but
			// the mod's key is still removed below.
			if (ourData != null)
				map.put(tcKey, ourData);
			map.remove(ourKey);
		}

		// Same replacement as the plate loop, applied to the gold and sand cast recipes, for
		// example the path tools/parts/casting/helmet_plating_gold_cast.
		for (var name : PARTS_CASTING_OVERRIDES) {
			String path = PARTS_CASTING_PREFIX + name;
			var ourKey = TCAE.get(path);
			var tcKey = TConstruct.getResource(path);
			var ourData = map.get(ourKey);
			if (ourData != null)
				map.put(tcKey, ourData);
			map.remove(ourKey);
		}

	}

}
