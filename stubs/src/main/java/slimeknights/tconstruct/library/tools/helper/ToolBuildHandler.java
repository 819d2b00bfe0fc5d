// Plain stand-in for slimeknights.tconstruct.library.tools.helper.ToolBuildHandler (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.RandomMaterial;
import slimeknights.tconstruct.library.materials.definition.IMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.definition.MaterialVariant;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks.WeightedStatType;
import slimeknights.tconstruct.library.tools.item.IModifiable;
import slimeknights.tconstruct.library.tools.nbt.MaterialNBT;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/** Builds display tools (creative tabs, icons). */
public final class ToolBuildHandler {
    /** Any loaded, visible material. */
    public static final RandomMaterial RANDOM = RandomMaterial.random().build();
    /** Materials shown when the real one cannot be used. */
    private static final MaterialId[] RENDER_MATERIALS = {
            new MaterialId("tconstruct", "wood"), new MaterialId("tconstruct", "stone"), new MaterialId("tconstruct", "iron"),
            new MaterialId("tconstruct", "cobalt"), new MaterialId("tconstruct", "manyullyn")};

    private ToolBuildHandler() {}

    public static MaterialVariantId getRenderMaterial(int index) {
        return RENDER_MATERIALS[index % RENDER_MATERIALS.length];
    }

    /** The tool with the material in every slot that can take it; other slots get render materials. */
    public static ItemStack createSingleMaterial(IModifiable item, MaterialVariant material) {
        ToolDefinition definition = item.getToolDefinition();
        IMaterialRegistry registry = MaterialRegistry.getInstance();
        List<WeightedStatType> statTypes = ToolHooks.statTypes(definition);
        List<MaterialVariantId> materials = new ArrayList<>();
        for (int i = 0; i < statTypes.size(); i++) {
            boolean usable = registry.getMaterialStats(material.getId(), statTypes.get(i).stat()).isPresent();
            materials.add(usable ? material.getVariant() : getRenderMaterial(i));
        }
        return ToolStack.createTool(item.m_5456_(), definition, new MaterialNBT(materials)).createStack();
    }

    /**
     * One tool per visible material usable in all of its material slots (only {@code showOnlyMaterial} when given);
     * before materials load, one tool of render materials.
     */
    public static void addVariants(Consumer<ItemStack> itemConsumer, IModifiable item, String showOnlyMaterial) {
        IMaterialRegistry registry = MaterialRegistry.getInstance();
        List<WeightedStatType> statTypes = ToolHooks.statTypes(item.getToolDefinition());
        boolean added = false;
        for (IMaterial material : registry.getAllMaterials()) {
            MaterialId id = material.getIdentifier();
            if (material.isHidden() || (!showOnlyMaterial.isEmpty() && !showOnlyMaterial.equals(id.toString()))
                    || !statTypes.stream().allMatch(type -> registry.getMaterialStats(id, type.stat()).isPresent())) {
                continue;
            }
            itemConsumer.accept(createSingleMaterial(item, MaterialVariant.of(id)));
            added = true;
        }
        if (!added) {
            itemConsumer.accept(createSingleMaterial(item, MaterialVariant.of(getRenderMaterial(0))));
        }
    }
}
