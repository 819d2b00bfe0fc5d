// Plain stand-in for slimeknights.tconstruct.library.tools.definition.ToolDefinitionData (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition;

import java.util.List;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.module.ModuleHookMap;
import slimeknights.tconstruct.library.tools.definition.module.ToolModule;

/** The modules of a tool definition and the hooks they answer. JSON {@code {"modules": [...]}}. */
public class ToolDefinitionData {
    public static final ToolDefinitionData EMPTY = new ToolDefinitionData(List.of());
    public static final RecordLoadable<ToolDefinitionData> LOADABLE = RecordLoadable.create(
            ToolModule.LOADER.list(0).defaultField("modules", List.of(), ToolDefinitionData::getModules), ToolDefinitionData::new);

    private final List<ToolModule> modules;
    private final ModuleHookMap hooks;

    public ToolDefinitionData(List<ToolModule> modules) {
        this.modules = List.copyOf(modules);
        ModuleHookMap.Builder builder = ModuleHookMap.builder();
        modules.forEach(builder::addModule);
        this.hooks = builder.build();
    }

    public List<ToolModule> getModules() {
        return modules;
    }

    public <T> T getHook(ModuleHook<T> hook) {
        return hooks.getOrDefault(hook);
    }
}
