// Plain stand-in for slimeknights.tconstruct.library.tools.part.ToolPartItem (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.part;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/** A part item; its stack keeps the material in its tag under "Material". */
public class ToolPartItem extends Item implements IToolPart {
    public static final String MATERIAL_TAG = "Material";
    private final MaterialStatsId materialStatId;

    /** The mod's ToolPartItemMixin rewrites {@code id} at the head of this constructor. */
    public ToolPartItem(Item.Properties properties, MaterialStatsId id) {
        super(properties);
        this.materialStatId = id;
    }

    @Override
    public MaterialStatsId getStatType() { return materialStatId; }

    /** The material stored on the part stack, or null when it has none. */
    @Nullable
    public MaterialVariantId getMaterial(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null || !tag.m_128441_(MATERIAL_TAG) ? null : MaterialVariantId.tryParse(tag.m_128461_(MATERIAL_TAG));
    }

    /** A stack of this part made of the material. */
    public ItemStack withMaterial(MaterialVariantId material) {
        ItemStack stack = new ItemStack(this);
        stack.m_41784_().m_128359_(MATERIAL_TAG, material.toString());
        return stack;
    }

    /** A stack of this part made of the material, shown in creative tabs. */
    public ItemStack withMaterialForDisplay(MaterialVariantId material) { return withMaterial(material); }

    /** Adds a stack for every visible material with stats for this part, or only for {@code showOnlyMaterial} when set. */
    public void addVariants(Consumer<ItemStack> items, String showOnlyMaterial) {
        if (!MaterialRegistry.isFullyLoaded()) return;
        IMaterialRegistry registry = MaterialRegistry.getInstance();
        for (IMaterial material : registry.getAllMaterials()) {
            if (!material.isHidden() && (showOnlyMaterial.isEmpty() || showOnlyMaterial.equals(material.getIdentifier().toString()))
                    && registry.getMaterialStats(material.getIdentifier(), materialStatId).isPresent()) {
                items.accept(withMaterialForDisplay(material.getIdentifier()));
            }
        }
    }
}
