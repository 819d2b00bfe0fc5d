/*
 * Declares the add-on's Tinkers' materials as an immutable map keyed by material name, each with
 * its source mod, tier (1 to 4) and craftable flag. addMaterials registers every entry as a
 * material definition, and each one loads only when both its source mod is loaded and its
 * MaterialLoadCondition holds. Entries are processed in name order, so the per-tier sort index
 * taken from the shared INDEXES counters is repeatable. Other generators read the same map through
 * getSourceMod.
 */
package teldera.patch.tconstruct.armorex.data.material;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nonnull;

import net.minecraft.data.PackOutput;
import net.minecraftforge.common.crafting.conditions.AndCondition;
import net.minecraftforge.common.crafting.conditions.ModLoadedCondition;

import teldera.patch.tconstruct.armorex.respchain.conditions.MaterialLoadCondition;

import slimeknights.tconstruct.library.data.material.AbstractMaterialDataProvider;
import slimeknights.tconstruct.library.materials.definition.MaterialId;

public class MaterialDataProvider extends AbstractMaterialDataProvider {

    /**
     * Sizes INDEXES, so a material tier outside 1..4 makes INDEXES[tier - 1] throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int MAX_TIER = 4;

    public MaterialDataProvider(PackOutput packOutput) { super(packOutput); }

    /**
     * One counter per tier, indexed tier - 1. The counters are static and never reset, so they
     * keep counting across provider instances.
     */
    private static final AtomicInteger[] INDEXES;

    /**
     * Built with Map.ofEntries, which rejects duplicate names and has no fixed iteration order.
     */
    public static final Map<String, MaterialConfig> MATERIALS;

    public record MaterialConfig(MaterialId id, String mod, int tier, boolean craftable) {

        public MaterialConfig(String mod, String materialName, int tier, boolean craftable) {
            this(
                    new MaterialId("tconarmorex", materialName),
                    mod, tier, craftable
            );
        }

        /**
         * Same as the four-argument form with craftable set to false.
         */
        public MaterialConfig(String mod, String materialName, int tier) {
            this(
                    new MaterialId("tconarmorex", materialName),
                    mod, tier, false
            );
        }
    }

    private static java.util.Map.Entry<String, MaterialConfig> entry(String mod, String materialName, int tier) {
        return Map.entry(materialName, new MaterialConfig(mod, materialName, tier));
    }
    private static java.util.Map.Entry<String, MaterialConfig> entry(String mod, String materialName, int tier, boolean craftable) {
        return Map.entry(materialName, new MaterialConfig(mod, materialName, tier, craftable));
    }

    /**
     * Throws rather than returning null, so a name missing from MATERIALS fails loudly in any
     * caller.
     */
    public static String getSourceMod(String materialName) {
        MaterialConfig mc = MATERIALS.get(materialName);
        if (mc == null) throw new RuntimeException("MaterialDataProvider.getSourceMod(String) met an unknown material");
        return mc.mod;
    }

    @Nonnull
    @Override public String m_6055_() { return "TCAE Material Definitions"; }

    @Override
    protected void addMaterials() {
        // add all materials
        for (var entry : new java.util.TreeMap<>(MATERIALS).entrySet()) {
            // The TreeMap copy sorts entries by name. With the current entries, tier 3 gives
            // ancient_metal 360 and black_steel 361, and tier 4 gives cursium 360, ignitium 361
            // and witherite 362.
            addMaterial(entry.getValue());
        }
    }

    private void addMaterial(MaterialConfig mc) {
        int tier = mc.tier;

        AndCondition condition = new AndCondition(
                new ModLoadedCondition(mc.mod),
                new MaterialLoadCondition(mc.id.toString(), mc.mod)
        );

        // getAndIncrement hands out the tier's next sort index, starting at 360.
        addMaterial(mc.id, tier, INDEXES[tier - 1].getAndIncrement(),
                mc.craftable, false, condition);
    }

    static {
        INDEXES = new AtomicInteger[MAX_TIER];
        for (int i = 0; i < MAX_TIER; ++i) INDEXES[i] = new AtomicInteger(360);

        MATERIALS = Map.ofEntries(
                // Cataclysm
                entry("cataclysm", "ancient_metal", 3),
                entry("cataclysm", "black_steel", 3),
                entry("cataclysm", "cursium", 4),
                entry("cataclysm", "ignitium", 4),
                entry("cataclysm", "witherite", 4)
        );
    }
}
