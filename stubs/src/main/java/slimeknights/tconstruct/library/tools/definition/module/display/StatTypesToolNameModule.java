// Plain stand-in for slimeknights.tconstruct.library.tools.definition.module.display.StatTypesToolNameModule (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition.module.display;

import java.util.Comparator;
import java.util.List;
import java.util.Set;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.definition.module.ToolModule;
import slimeknights.tconstruct.library.tools.definition.module.material.MaterialStatsModule;

/** Names the tool after the materials of the given stat types; display data only. */
public record StatTypesToolNameModule(Set<MaterialStatsId> types) implements ToolModule {
    public static final RecordLoadable<StatTypesToolNameModule> LOADER = RecordLoadable.create(
            MaterialStatsModule.STAT_ID.list(1).<Set<MaterialStatsId>>flatXmap(Set::copyOf, set -> set.stream().sorted(Comparator.comparing(Object::toString)).toList())
                    .requiredField("stat_types", StatTypesToolNameModule::types),
            StatTypesToolNameModule::new);

    @Override
    public RecordLoadable<StatTypesToolNameModule> getLoader() {
        return LOADER;
    }

    /**
     * Returns no hooks in this stub, so the module never takes part in naming a tool; the Tinkers'
     * Construct class answers the display name hook with the materials of these stat types.
     */
    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return List.of();
    }
}
