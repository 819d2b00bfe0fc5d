// Plain stand-in for slimeknights.tconstruct.library.tools.definition.module.build.SetStatsModule (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition.module.build;

import java.util.List;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks;
import slimeknights.tconstruct.library.tools.definition.module.ToolModule;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;
import slimeknights.tconstruct.library.tools.stat.IToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/** Adds fixed base stats to the tool. JSON {@code "stats": {"stat id": value}}. */
public record SetStatsModule(StatsNBT stats) implements ToolModule, ToolHooks.ToolStatsHook {
    public static final RecordLoadable<SetStatsModule> LOADER = RecordLoadable.create(StatsNBT.LOADABLE.requiredField("stats", SetStatsModule::stats), SetStatsModule::new);
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ToolHooks.TOOL_STATS);

    @Override
    public RecordLoadable<SetStatsModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void addToolStats(IToolContext context, ModifierStatsBuilder builder) {
        stats.getContainedStats().forEach(stat -> update(stat, builder));
    }

    private <T> void update(IToolStat<T> stat, ModifierStatsBuilder builder) {
        stat.update(builder, stats.get(stat));
    }
}
