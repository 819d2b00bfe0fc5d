// Plain stand-in for slimeknights.tconstruct.library.tools.definition.module.material.StatlessPartRepairModule (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition.module.material;

import java.util.List;

import slimeknights.mantle.data.loadable.primitive.IntLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.definition.module.ToolModule;

/** Repair by the material of a statless part; repair data only (the stand-in has no repair recipes). */
public record StatlessPartRepairModule(int partIndex, int repairAmount) implements ToolModule {
    public static final RecordLoadable<StatlessPartRepairModule> LOADER = RecordLoadable.create(
            IntLoadable.ANY_FULL.requiredField("part_index", StatlessPartRepairModule::partIndex),
            IntLoadable.ANY_FULL.requiredField("repair_amount", StatlessPartRepairModule::repairAmount),
            StatlessPartRepairModule::new);

    @Override
    public RecordLoadable<StatlessPartRepairModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return List.of();
    }
}
