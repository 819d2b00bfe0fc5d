// Plain stand-in for slimeknights.tconstruct.library.tools.definition.module.material.PartsModule (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition.module.material;

import java.util.List;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.definition.module.ToolModule;
import slimeknights.tconstruct.library.tools.part.IToolPart;

/** The parts a tool is built from when its stats come from elsewhere; building data only (the stand-in builds no tools from parts). */
public record PartsModule(List<IToolPart> parts) implements ToolModule {
    public static final RecordLoadable<PartsModule> LOADER = RecordLoadable.create(PartStatsModule.PART.list(1).requiredField("parts", PartsModule::parts), PartsModule::new);

    @Override
    public RecordLoadable<PartsModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return List.of();
    }
}
