// Plain stand-in for slimeknights.tconstruct.library.tools.definition.module.build.MultiplyStatsModule (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition.module.build;

import java.util.List;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks;
import slimeknights.tconstruct.library.tools.definition.module.ToolModule;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.MultiplierNBT;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/** Multiplies stats (and their conditional multipliers). JSON {@code "multipliers": {"stat id": factor}}. */
public record MultiplyStatsModule(MultiplierNBT multipliers) implements ToolModule, ToolHooks.ToolStatsHook {
    public static final RecordLoadable<MultiplyStatsModule> LOADER = RecordLoadable.create(MultiplierNBT.LOADABLE.requiredField("multipliers", MultiplyStatsModule::multipliers), MultiplyStatsModule::new);
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ToolHooks.TOOL_STATS);

    @Override
    public RecordLoadable<MultiplyStatsModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void addToolStats(IToolContext context, ModifierStatsBuilder builder) {
        multipliers.getMultipliers().forEach((stat, factor) -> stat.multiplyAll(builder, factor));
    }
}
