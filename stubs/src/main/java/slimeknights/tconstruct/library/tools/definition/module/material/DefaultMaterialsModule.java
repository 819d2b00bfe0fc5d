// Plain stand-in for slimeknights.tconstruct.library.tools.definition.module.material.DefaultMaterialsModule (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition.module.material;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.RandomMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks.WeightedStatType;
import slimeknights.tconstruct.library.tools.definition.module.ToolModule;
import slimeknights.tconstruct.library.tools.nbt.MaterialNBT;

/** Materials picked for a tool made without any (one per material slot; the last repeats). JSON {@code "materials": [random material]}. */
public record DefaultMaterialsModule(List<RandomMaterial> materials) implements ToolModule, ToolHooks.MissingMaterialsToolHook {
    public static final RecordLoadable<DefaultMaterialsModule> LOADER = RecordLoadable.create(RandomMaterial.LOADER.list(1).requiredField("materials", DefaultMaterialsModule::materials), DefaultMaterialsModule::new);
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ToolHooks.MISSING_MATERIALS);

    @Override
    public RecordLoadable<DefaultMaterialsModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public MaterialNBT fillMaterials(ToolDefinition definition, RandomSource random) {
        List<WeightedStatType> statTypes = ToolHooks.statTypes(definition);
        List<MaterialVariantId> chosen = new ArrayList<>();
        for (int i = 0; i < statTypes.size(); i++) {
            chosen.add(materials.get(Math.min(i, materials.size() - 1)).getMaterial(statTypes.get(i).stat(), random));
        }
        return new MaterialNBT(chosen);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<RandomMaterial> materials = new ArrayList<>();

        public Builder material(RandomMaterial material) {
            materials.add(material);
            return this;
        }

        public DefaultMaterialsModule build() {
            return new DefaultMaterialsModule(List.copyOf(materials));
        }
    }
}
