// Plain stand-in for slimeknights.tconstruct.library.tools.definition.module.material.MaterialStatsModule (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition.module.material;

import java.util.ArrayList;
import java.util.List;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.Loadables;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.primitive.IntLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks.WeightedStatType;
import slimeknights.tconstruct.library.tools.definition.module.ToolModule;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.MaterialNBT;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/**
 * One material slot per stat type: material i gives its stats of type i, scaled, and its traits of that type.
 * JSON {@code "stat_types": [{"stat", "scale"}], "primary_part"}.
 */
public class MaterialStatsModule implements ToolModule, ToolHooks.ToolStatsHook, ToolHooks.ToolTraitHook, ToolHooks.ToolMaterialHook {
    public static final Loadable<MaterialStatsId> STAT_ID = Loadables.RESOURCE_LOCATION.flatXmap(MaterialStatsId::new, id -> id);
    private static final RecordLoadable<WeightedStatType> STAT_TYPE = RecordLoadable.create(
            STAT_ID.requiredField("stat", WeightedStatType::stat),
            FloatLoadable.FROM_ZERO.defaultField("scale", 1f, WeightedStatType::scale),
            WeightedStatType::new);
    public static final RecordLoadable<MaterialStatsModule> LOADER = RecordLoadable.create(
            STAT_TYPE.list(1).requiredField("stat_types", m -> m.statTypes),
            IntLoadable.ANY_FULL.defaultField("primary_part", 0, m -> m.primaryPart),
            MaterialStatsModule::new);
    /**
     * This stub wires up only stats, traits and stat types, while the Tinkers' Construct class
     * also answers the material repair hook.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ToolHooks.TOOL_STATS, ToolHooks.TOOL_TRAITS, ToolHooks.TOOL_MATERIALS);

    protected final List<WeightedStatType> statTypes;
    protected final int primaryPart;

    public MaterialStatsModule(List<WeightedStatType> statTypes, int primaryPart) {
        this.statTypes = List.copyOf(statTypes);
        this.primaryPart = primaryPart;
    }

    @Override
    public RecordLoadable<? extends MaterialStatsModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public List<WeightedStatType> getStatTypes(ToolDefinition definition) {
        return statTypes;
    }

    @Override
    public void addToolStats(IToolContext context, ModifierStatsBuilder builder) {
        MaterialNBT materials = context.getMaterials();
        IMaterialRegistry registry = MaterialRegistry.getInstance();
        for (int i = 0; i < Math.min(materials.size(), statTypes.size()); i++) {
            WeightedStatType type = statTypes.get(i);
            registry.getMaterialStats(materials.get(i).getId(), type.stat()).ifPresent(stats -> ((IMaterialStats) stats).apply(builder, type.scale()));
        }
    }

    @Override
    public void addTraits(ToolDefinition definition, MaterialNBT materials, List<ModifierEntry> traits) {
        IMaterialRegistry registry = MaterialRegistry.getInstance();
        for (int i = 0; i < Math.min(materials.size(), statTypes.size()); i++) {
            traits.addAll(registry.getTraits(materials.get(i).getId(), statTypes.get(i).stat()));
        }
    }

    public static Builder stats() {
        return new Builder();
    }

    public static class Builder {
        private final List<WeightedStatType> statTypes = new ArrayList<>();
        private int primaryPart;

        public Builder stat(MaterialStatsId stat, float scale) {
            statTypes.add(new WeightedStatType(stat, scale));
            return this;
        }

        public Builder stat(MaterialStatsId stat) {
            return stat(stat, 1);
        }

        public Builder stat(IMaterialStats stat) {
            return stat(stat.getType().getId());
        }

        public Builder primaryPart(int index) {
            primaryPart = index;
            return this;
        }

        public MaterialStatsModule build() {
            return new MaterialStatsModule(statTypes, primaryPart);
        }
    }
}
