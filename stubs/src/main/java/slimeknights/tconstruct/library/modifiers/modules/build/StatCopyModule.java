// Plain stand-in for slimeknights.tconstruct.library.modifiers.modules.build.StatCopyModule (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.modules.build;

import java.util.List;

import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.build.ToolStatsModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.stat.INumericToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** Adds {@code (flat + each_level * level)} times the current value of {@code source} to {@code target}. */
public record StatCopyModule(INumericToolStat<?> source, INumericToolStat<?> target, float flat, float eachLevel, ModifierCondition<IToolContext> condition)
        implements ModifierModule, ToolStatsModifierHook, ModifierCondition.ConditionalModule<IToolContext> {
    public static final RecordLoadable<StatCopyModule> LOADER = RecordLoadable.create(
            ToolStats.NUMERIC_LOADER.requiredField("source", StatCopyModule::source),
            ToolStats.NUMERIC_LOADER.requiredField("target", StatCopyModule::target),
            FloatLoadable.ANY.defaultField("flat", 0f, StatCopyModule::flat),
            FloatLoadable.ANY.defaultField("each_level", 0f, StatCopyModule::eachLevel),
            ModifierCondition.CONTEXT_FIELD,
            StatCopyModule::new);
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.TOOL_STATS);

    @Override
    public RecordLoadable<StatCopyModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void addToolStats(IToolContext context, ModifierEntry modifier, ModifierStatsBuilder builder) {
        if (condition.matches(context, modifier)) {
            target.add(builder, builder.getStat(source).floatValue() * (flat + eachLevel * modifier.getEffectiveLevel()));
        }
    }
}
