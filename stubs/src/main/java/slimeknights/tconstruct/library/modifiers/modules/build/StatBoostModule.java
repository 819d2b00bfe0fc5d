// Plain stand-in for slimeknights.tconstruct.library.modifiers.modules.build.StatBoostModule (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.modules.build;

import com.google.gson.JsonSyntaxException;

import java.util.List;

import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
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

/**
 * Changes a stat by {@code flat + each_level * level}. JSON {@code "stat", "operation"} (add, percent,
 * multiply_base, multiply_conditional, multiply_all; multiplications use 1 + value), {@code "flat", "each_level"}
 * and the condition keys.
 */
public record StatBoostModule(INumericToolStat<?> stat, String operation, float flat, float eachLevel, ModifierCondition<IToolContext> condition)
        implements ModifierModule, ToolStatsModifierHook, ModifierCondition.ConditionalModule<IToolContext> {
    public static final RecordLoadable<StatBoostModule> LOADER = RecordLoadable.create(
            ToolStats.NUMERIC_LOADER.requiredField("stat", StatBoostModule::stat),
            StringLoadable.DEFAULT.requiredField("operation", StatBoostModule::operation),
            FloatLoadable.ANY.defaultField("flat", 0f, StatBoostModule::flat),
            FloatLoadable.ANY.defaultField("each_level", 0f, StatBoostModule::eachLevel),
            ModifierCondition.CONTEXT_FIELD,
            StatBoostModule::new);
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.TOOL_STATS);

    public StatBoostModule {
        if (!List.of("add", "percent", "multiply_base", "multiply_conditional", "multiply_all").contains(operation)) {
            throw new JsonSyntaxException("Unknown stat operation " + operation);
        }
    }

    @Override
    public RecordLoadable<StatBoostModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void addToolStats(IToolContext context, ModifierEntry modifier, ModifierStatsBuilder builder) {
        if (!condition.matches(context, modifier)) return;
        float value = flat + eachLevel * modifier.getEffectiveLevel();
        switch (operation) {
            case "add" -> stat.add(builder, value);
            case "percent" -> stat.percent(builder, value);
            case "multiply_base" -> stat.multiply(builder, 1 + value);
            case "multiply_conditional" -> builder.multiplier(stat, 1 + value);
            default -> stat.multiplyAll(builder, 1 + value);
        }
    }
}
