/*
 * Adjusts an armor absorption cap during the absorption-cap hook in one of two ways: a common
 * formula is applied on each matching call, or levels are gathered into a per-module Accumulator
 * whose applier Accumulator.apply runs. modifyAbsorptionCap filters by tool condition and damage
 * predicate. When handler.tryAdd accepts this module, it sets up the current Accumulator through
 * capture. It then fills that accumulator's parameter array (cap or running value, effective
 * level, provider extras) and runs the common applier and/or the accumulator loop. addTooltip
 * evaluates the same formulas against a zero base to show the bonus, and Builder writes matching
 * JSON.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.DynamicModuleLoader;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.cache.ModifierComponents;
import teldera.patch.tconstruct.armorex.cache.client.ComponentCache;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.respchain.AbstractAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.ArmorAbsorptionCapHook;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.mantle.data.loadable.field.RecordField;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.damage.DamageSourcePredicate;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * Modifies the armor absorption cap, directly or through an accumulator.
 */
public record ArmorAbsorptionCapModule(@Nullable ArmorAbsorptionCapModule.Config common, @Nullable ArmorAbsorptionCapModule.AccumulatorConfig accumulator, ModifierCondition<IToolStackView> condition, @Nullable IJsonPredicate<DamageSource> predicate, @Nullable List<String> parameter) implements ArmorAbsorptionCapHook, TooltipModifierHook, ModifierModule, IAccumulatable<ArmorAbsorptionCapModule.Accumulator> {

    /**
     * Translated stat name appended as the last part of both tooltip lines.
     */
    private static final Component CAP_TRANSLATION = Component.m_237115_("module.stat.tconarmorex.armor_absorption_cap");
    /**
     * Shared by all three loaders; an absent "condition" falls back to ModifierCondition.ANY_TOOL,
     * so a missing key matches any tool.
     */
    private static final RecordField<ModifierCondition<IToolStackView>, ArmorAbsorptionCapModule> CONDITION_FIELD = ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, ArmorAbsorptionCapModule::condition);
    /**
     * Names of parameter providers, handed to ModuleUtil.collectProviders; when the field is
     * absent the record holds null.
     */
    private static final RecordField<List<String>, ArmorAbsorptionCapModule> PARAMETER_FIELD = StringLoadable.DEFAULT.list(0).nullableField("parameter", ArmorAbsorptionCapModule::parameter);
    /**
     * Nested layout: "common" and "accumulator" are separate optional objects, so one module can
     * carry both, either or neither.
     */
    public static final RecordLoadable<ArmorAbsorptionCapModule> STANDARD = RecordLoadable.create(Config.LOADER.nullableField("common", ArmorAbsorptionCapModule::common), AccumulatorConfig.LOADER.nullableField("accumulator", ArmorAbsorptionCapModule::accumulator),
        CONDITION_FIELD,
        DamageSourcePredicate.LOADER.nullableField("predicate", ArmorAbsorptionCapModule::predicate),
        PARAMETER_FIELD,
        ArmorAbsorptionCapModule::new);
    /**
     * Flat layout where "applier" and "tooltip" sit at the top level and always build a
     * common-only module; serializing reads them back out of common.
     */
    private static final RecordLoadable<ArmorAbsorptionCapModule> COMMON = RecordLoadable.create(
        Formula.LOADER.requiredField("applier", m -> m.common != null ? m.common.applier() : null),
        Formula.LOADER.nullableField("tooltip", m -> m.common != null ? m.common.tooltip() : null),
        CONDITION_FIELD,
        DamageSourcePredicate.LOADER.nullableField("predicate", m -> m.predicate),
        PARAMETER_FIELD,
        (applier, tooltip, condition, predicate, parameter) -> new ArmorAbsorptionCapModule(new Config(applier, tooltip), null, condition, predicate, parameter));
    /**
     * Flat layout for accumulator-only modules; "applier" is required while "loop" and "tooltip"
     * may be omitted.
     */
    private static final RecordLoadable<ArmorAbsorptionCapModule> ACCUMULATOR = RecordLoadable.create(
        Formula.LOADER.nullableField("loop", m -> m.accumulator != null ? m.accumulator.loop() : null),
        Formula.LOADER.nullableField("tooltip", m -> m.accumulator != null ? m.accumulator.tooltip() : null),
        Formula.LOADER.requiredField("applier", m -> m.accumulator != null ? m.accumulator.applier() : null),
        CONDITION_FIELD,
        DamageSourcePredicate.LOADER.nullableField("predicate", m -> m.predicate),
        PARAMETER_FIELD,
        (loop, tooltip, applier, condition, predicate, parameter) -> new ArmorAbsorptionCapModule(null, new AccumulatorConfig(loop, tooltip, applier), condition, predicate, parameter));
    /**
     * Combines the nested and both flat layouts into one loader, which getLoader also returns.
     */
    public static final DynamicModuleLoader<ArmorAbsorptionCapModule> LOADER = DynamicModuleLoader.of(STANDARD, COMMON, ACCUMULATOR);

    /**
     * Registers the module for both the absorption-cap hook and tooltips, matching the two
     * interfaces it implements.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.ARMOR_ABSORPTION_CAP, ModifierHooks.TOOLTIP);

    @Override
    public @Nonnull RecordLoadable<ArmorAbsorptionCapModule> getLoader() {
        return LOADER;
    }
    @Override
    public @Nonnull List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    /**
     * One manager shared by every instance, keyed by module, so each module gets its own stack of
     * accumulators.
     */
    private static final IAccumulatorManager<Accumulator> MANAGER = new ArmAbsCapManager();
    private static class ArmAbsCapManager extends AbstractAccumulatorManager<Accumulator> {
        /**
         * Creates the stack for a key on first use, then pushes a fresh Accumulator on it, so the
         * new one becomes current.
         */
        public IAccumulatorManager.IAccumulatorStack<Accumulator> add(IAccumulatable<Accumulator> key) {
            IAccumulatorManager.IAccumulatorStack<Accumulator> s = map.computeIfAbsent(key, k -> new CapStack());
            s.add();
            return s;
        }
        /**
         * Returns the top of the key's stack; add must already have been called for that key,
         * since a missing key gives a null stack here.
         */
        public Accumulator current(IAccumulatable<Accumulator> key) {
            return map.get(key).current();
        }
    }
    private static class CapStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<Accumulator> {
        public void add() {
            stack.push(new Accumulator());
        }
    }
    /**
     * Per-module working state: capture fills it once, each hook call updates value and
     * totalLevel, and apply writes the result into the context.
     */
    public static class Accumulator implements IAccumulator {
        /**
         * Set by capture so that only the first matching call in a stack frame records ctx,
         * applier and providers.
         */
        private boolean init;
        private ArmorAbsorptionCapHook.Context ctx;
        private List<ParameterProvider> providers;
        private Parameter extra;
        private double[] parameter;
        /**
         * Running value the loop formula rewrites on each call; it starts at 0, and without a loop
         * formula it stays 0 when apply reads it.
         */
        private float value = 0;
        private int extraLen = 0;
        /**
         * Sum of effective levels from every accumulating call, passed to the applier at index 2.
         */
        private float totalLevel = 0;
        private Formula applier;
        /**
         * Does nothing unless capture ran and the module has an accumulator applier, so
         * common-only modules leave the cap untouched here.
         */
        public void apply() {
            if (!init) return;
            if (applier == null) return;
            float cap = ctx.get();
            // Uses a wider layout than the hook calls: slots 0 to 2 hold cap, value and
            // totalLevel, so the extras start at index 3 instead of 2.
            parameter = new double[3 + extraLen];
            parameter[0] = cap;
            parameter[1] = value;
            parameter[2] = totalLevel;
            if (extraLen > 0) {
                extra.reset();
                for (ParameterProvider p : providers) {
                    // Extras are pushed again with no tool or modifier and the final flag set to
                    // true, so providers see the context as it is at apply time.
                    p.pushTo(extra, null, null, ctx, true);
                }
                extra.tryCopy(parameter, 3);
            }
            // The cap read from the context is both the formula input and the stored result; value
            // keeps the applied cap after this.
            value = FormulaUtil.accept(applier.get(), cap, parameter);
            ctx.set(value);
        }
    }
    @Override
    public IAccumulatorManager<ArmorAbsorptionCapModule.Accumulator> getManager() {
        return MANAGER;
    }

    /**
     * Sets up the current accumulator on first use only; later calls within the same accumulator
     * return at the init check.
     */
    private void capture(Context ctx, ModifierEntry entry) {
        Accumulator acc = MANAGER.current(this);
        if (acc.init) return;
        acc.init = true;
        acc.ctx = ctx;
        if (accumulator != null) {
            acc.applier = accumulator.applier;
        }
        acc.providers = ModuleUtil.collectProviders(this, entry, parameter);
        for (ParameterProvider p : acc.providers) {
            // Each provider gets the running field count and returns the new one; for example, if
            // the count ends at 3, parameter gets 5 slots: cap, level and three extras.
            acc.extraLen = p.fieldCount(acc.extraLen);
        }
        acc.parameter = new double[2 + acc.extraLen];
        // Without extra fields, no Parameter is made, and every later use of extra is guarded by
        // extraLen > 0.
        if (acc.extraLen == 0) return;
        acc.extra = new Parameter(acc.extraLen);
    }
    /**
     * Runs once per matching modifier entry. Each call refreshes the level and the extra slots
     * before any formula runs, so formulas always see this entry's values.
     */
    @Override
    public void modifyAbsorptionCap(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull Context ctx, @Nonnull AccumulatorHandler handler) {
        // check
        if (!condition.matches(tool, modifier)) return;
        // A null predicate accepts every damage source.
        if (predicate != null && !predicate.matches(ctx.source())) return;
        // capture runs only when the handler accepts this module; either way, the next step reads
        // whatever accumulator the manager holds for this module.
        if (handler.tryAdd(this)) {
            capture(ctx, modifier);
        }
        // param
        float level = modifier.getEffectiveLevel();
        Accumulator acc = MANAGER.current(this);
        // Slot 1 always holds this entry's effective level; slot 0 is set just before each
        // formula, because common and loop use it for different values.
        acc.parameter[1] = level;
        if (acc.extraLen > 0) {
            acc.extra.reset();
            for (ParameterProvider p : acc.providers) {
                p.pushTo(acc.extra, tool, modifier, ctx, false);
            }
            // Provider extras fill slots 2 onward, after cap and level.
            acc.extra.tryCopy(acc.parameter, 2);
        }
        // process
        if (common != null) {
            float cap = ctx.get();
            acc.parameter[0] = cap;
            // Applied right away, so several common modules chain, each one starting from the cap
            // the previous one left in the context.
            cap = FormulaUtil.accept(common.applier().get(), cap, acc.parameter);
            ctx.set(cap);
        }
        if (accumulator != null) {
            // Levels are added up even without a loop formula, so apply still gets the total.
            acc.totalLevel += level;
            Formula loop =accumulator.loop;
            if (loop != null) {
                // For the loop formula, slot 0 holds the running value rather than the cap, and
                // that value is also the formula's input.
                acc.parameter[0] = acc.value;
                acc.value = FormulaUtil.accept(loop, acc.value, acc.parameter);
            }
        }
    }
    @Override
    public void addTooltip(@Nonnull IToolStackView tool, @Nullable ModifierEntry modifier, @Nullable Player player, @Nonnull List<Component> tooltip, @Nonnull TooltipKey tooltipKey, @Nonnull TooltipFlag tooltipFlag) {
        // The tooltip is shown only when both a modifier entry and a player are present; the
        // damage predicate isn't checked here.
        if (modifier == null || player == null) return;
        if (!condition.matches(tool, modifier)) return;
        // create param
        List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, parameter);
        int extraLen = 0;
        for (ParameterProvider p : providers) {
            extraLen = p.fieldCount(extraLen);
        }
        // Same layout as the hook calls: slot 0 is set to 0 in place of a cap, slot 1 holds the
        // level, and extras start at 2.
        double[] parameter = new double[2 + extraLen];
        parameter[0] = 0;
        parameter[1] = modifier.getEffectiveLevel();
        if (extraLen > 0) {
            Parameter extra = new Parameter(extraLen);
            // Minimal context that exposes only the player as holder, for providers that need an
            // entity.
            IContext ctx = new IContext() {
                public LivingEntity holder() {
                    return player;
                }
            };
            for (ParameterProvider p : providers) {
                p.pushTo(extra, tool, modifier, ctx, false);
            }
            extra.tryCopy(parameter, 2);
        }
        // calculate
        Modifier mdf = modifier.getModifier();
        if (common != null) {
            // Falls back to the applier when no tooltip formula is set, evaluated against a zero
            // base so the shown number is the bonus alone.
            Formula tooltipFormula = common.tooltip != null ? common.tooltip : common.applier();
            float bonus = FormulaUtil.accept(tooltipFormula, 0, parameter);
            // A zero result adds no line.
            if (bonus != 0) {
                tooltip.add(mdf.applyStyle(Component.m_237110_("%s %s%s", 
                    Util.PRECISE_EXTRA_PERCENT_FORMAT.format(bonus),
                    ComponentCache.MODIFIER.get(mdf).source(),
                    CAP_TRANSLATION)));
            }
        }
        if (accumulator != null) {
            // Same zero-base evaluation for the accumulator, using its own tooltip formula or,
            // failing that, its applier.
            Formula tooltipFormula = accumulator.tooltip != null ? accumulator.tooltip : accumulator.applier;
            float bonus = FormulaUtil.accept(tooltipFormula, 0, parameter);
            if (bonus != 0) {
                ModifierComponents comps = ComponentCache.MODIFIER.get(mdf);
                // Unlike the common line, this one opens with the modifier's condition component
                // before the bonus.
                tooltip.add(mdf.applyStyle(Component.m_237110_("%s%s %s%s",
                    comps.condition(),
                    Util.PRECISE_EXTRA_PERCENT_FORMAT.format(bonus),
                    comps.source(),
                    CAP_TRANSLATION)));
            }
        }
    }

    /**
     * Starts a fluent builder that writes JSON for this module's loader.
     */
    public static Builder builder() {
        return new Builder();
    }
    /**
     * Settings for direct application: applier changes the cap on each call, and tooltip, when
     * present, replaces it for display.
     */
    public record Config(Formula applier, @Nullable Formula tooltip) {
        static final RecordLoadable<Config> LOADER = RecordLoadable.create(
            Formula.LOADER.requiredField("applier", Config::applier),
            Formula.LOADER.nullableField("tooltip", Config::tooltip),
            Config::new);
    }
    /**
     * Settings for the accumulator: loop updates the running value on each call, and applier turns
     * it into the final cap in Accumulator.apply.
     */
    public record AccumulatorConfig(@Nullable Formula loop, @Nullable Formula tooltip, Formula applier) {
        static final RecordLoadable<AccumulatorConfig> LOADER = RecordLoadable.create(
            Formula.LOADER.nullableField("loop", AccumulatorConfig::loop),
            Formula.LOADER.nullableField("tooltip", AccumulatorConfig::tooltip),
            Formula.LOADER.requiredField("applier", AccumulatorConfig::applier),
            AccumulatorConfig::new);
    }
    /**
     * All nested builders write into this single root json object, and any get() call closes and
     * returns that root.
     */
    public static final class Builder implements IStreamBuilder<Builder> {
        public Builder self() {
            return this;
        }
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();
        private Builder() {
            // The type key is written first; a builder always carries it.
            json.add("type", "tconarmorex:armor_absorption_cap");
        }
        public Builder condition(JsonObject c) {
            json.add("condition", c);
            return self();
        }
        /**
         * Writes the names as a "parameter" array, which the loaders read into the parameter list.
         */
        public Builder parameter(String... names) {
            JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> a = json.array("parameter");
            for (String n : names) {
                a.add(n);
            }
            return self();
        }
        /**
         * Writes the "common" object; end() returns to the root builder, so calls can continue
         * there.
         */
        public final class Cfg implements IStreamBuilder<Cfg> {
            public Cfg self() {
                return this;
            }
            private final JsonBuilder.JsonObjectBuilder<?> obj;
            private final Builder parent;
            private Cfg(JsonBuilder.JsonObjectBuilder<?> obj, Builder parent) {
                this.obj = obj;
                this.parent = parent;
            }
            public Cfg applier(String rl) {
                obj.add("applier", rl);
                return self();
            }
            public Cfg tooltip(String rl) {
                obj.add("tooltip", rl);
                return self();
            }
            /**
             * Starts the "accumulator" object on the root json, not inside "common".
             */
            public Accumulator accumulator() {
                return new Accumulator(json.object("accumulator"), parent);
            }
            public Builder end() {
                return parent;
            }
            /**
             * Ends the root json, not just the common object, so it yields the whole module.
             */
            public JsonObject get() {
                return json.end().get();
            }
        }
        /**
         * Each call opens a new "common" object on the root.
         */
        public Cfg common() {
            return new Cfg(json.object("common"), this);
        }
        /**
         * Writes the "accumulator" object's loop, tooltip and applier keys.
         */
        public final class Accumulator implements IStreamBuilder<Accumulator> {
            public Accumulator self() {
                return this;
            }
            private final JsonBuilder.JsonObjectBuilder<?> acc;
            private final Builder parent;
            private Accumulator(JsonBuilder.JsonObjectBuilder<?> acc, Builder parent) {
                this.acc = acc;
                this.parent = parent;
            }
            public Accumulator applier(String rl) {
                acc.add("applier", rl);
                return self();
            }
            public Accumulator tooltip(String rl) {
                acc.add("tooltip", rl);
                return self();
            }
            public Accumulator loop(String rl) {
                acc.add("loop", rl);
                return self();
            }
            public Builder end() {
                return parent;
            }
            /**
             * Like Cfg.get, it returns the whole root object.
             */
            public JsonObject get() {
                return json.end().get();
            }
        }
        /**
         * Opens an "accumulator" object on the root; it can be used together with common().
         */
        public Accumulator accumulator() {
            return new Accumulator(json.object("accumulator"), this);
        }
        /**
         * Finishes the JSON; call it after all keys have been added.
         */
        public JsonObject get() {
            return json.end().get();
        }
    }
}
