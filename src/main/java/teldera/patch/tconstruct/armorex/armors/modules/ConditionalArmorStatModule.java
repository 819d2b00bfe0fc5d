/*
 * Changes one armor stat while damage is being processed, gated by a tool condition and an
 * optional damage-source predicate. Three JSON shapes share one DynamicModuleLoader: the standard
 * shape nests "common" and "accumulator" objects, and two flattened shapes hold just one of them
 * at the top level. On each armor-stat hook call, the common formula rewrites the attribute at
 * once. The accumulator loop formula instead folds into an Accumulator kept on a stack in the
 * static MANAGER, and Accumulator.apply later writes the folded value back using the accumulator
 * applier. The tooltip hook evaluates the same formulas from a zero input to preview their effect,
 * and Builder emits the standard JSON shape.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

import teldera.patch.tconstruct.armorex.armors.DynamicModuleLoader;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.cache.ModifierComponents;
import teldera.patch.tconstruct.armorex.cache.client.ComponentCache;
import teldera.patch.tconstruct.armorex.mechanism.AttributeEntry;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.respchain.AbstractAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.LevelValue;
import teldera.patch.tconstruct.armorex.respchain.contexts.LivingHurtContext;
import teldera.patch.tconstruct.armorex.respchain.hooks.ArmorStatHook;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.LazyFormat;
import teldera.patch.tconstruct.armorex.util.Operation;
import teldera.patch.tconstruct.armorex.util.StatField;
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

public record ConditionalArmorStatModule(StatField stat, Operation target, @Nullable LazyFormat format, ModifierCondition<IToolStackView> condition, @Nullable IJsonPredicate<DamageSource> predicate, @Nullable Config common, @Nullable AccumulatorConfig accumulator, @Nullable List<String> parameter) implements ModifierModule, ArmorStatHook, TooltipModifierHook, IAccumulatable<ConditionalArmorStatModule.Accumulator> {
    /**
     * Default for "value" when it is absent: zero base and zero per-level.
     */
    private static final LevelValue LEVEL_VALUE = new LevelValue(0F, 0F);
    /**
     * Field definitions are shared by all three loaders, so every shape reads the same keys for
     * stat, target, format, condition, predicate and parameter.
     */
    private static final RecordField<StatField, ConditionalArmorStatModule> STAT_FIELD = StatField.LOADER.requiredField("stat", ConditionalArmorStatModule::stat);
    private static final RecordField<Operation, ConditionalArmorStatModule> TARGET_FIELD = Operation.LOADER.requiredField("target", ConditionalArmorStatModule::target);
    private static final RecordField<LazyFormat, ConditionalArmorStatModule> FORMAT_FIELD = LazyFormat.LOADER.nullableField("format", ConditionalArmorStatModule::format);
    private static final RecordField<ModifierCondition<IToolStackView>, ConditionalArmorStatModule> CONDITION_FIELD = ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, ConditionalArmorStatModule::condition);
    private static final RecordField<IJsonPredicate<DamageSource>, ConditionalArmorStatModule> PREDICATE_FIELD = DamageSourcePredicate.LOADER.nullableField("predicate", ConditionalArmorStatModule::predicate);
    /**
     * Optional list of names passed to ModuleUtil.collectProviders to choose the
     * ParameterProviders that add extra formula inputs.
     */
    private static final RecordField<List<String>, ConditionalArmorStatModule> PARAMETER_FIELD = StringLoadable.DEFAULT.list(0).nullableField("parameter", ConditionalArmorStatModule::parameter);
    /**
     * Both "common" and "accumulator" are nullable here, so a standard-shape module may carry
     * either one, both or neither.
     */
    public static final RecordLoadable<ConditionalArmorStatModule> STANDARD =
            RecordLoadable.create(STAT_FIELD, TARGET_FIELD, FORMAT_FIELD, CONDITION_FIELD, PREDICATE_FIELD, Config.LOADER.nullableField("common", ConditionalArmorStatModule::common), AccumulatorConfig.LOADER.nullableField("accumulator", ConditionalArmorStatModule::accumulator), PARAMETER_FIELD, ConditionalArmorStatModule::new);
    /**
     * Reads value, applier and tooltip at the top level and wraps them in a Config, leaving
     * accumulator null. When writing back, the getters fall back to LEVEL_VALUE or null if common
     * is absent.
     */
    private static final RecordLoadable<ConditionalArmorStatModule> COMMON =
            RecordLoadable.create(STAT_FIELD, TARGET_FIELD, FORMAT_FIELD, CONDITION_FIELD, PREDICATE_FIELD,
                    LevelValue.LOADER.defaultField("value", LEVEL_VALUE, m -> m.common != null ? m.common.value() : LEVEL_VALUE),
                    Formula.LOADER.requiredField("applier", m -> m.common != null ? m.common.applier() : null),
                    Formula.LOADER.nullableField("tooltip", m -> m.common != null ? m.common.tooltip() : null), PARAMETER_FIELD,
                    (stat, target, format, condition, predicate, value, applier, tooltip, parameter) -> new ConditionalArmorStatModule(stat, target, format, condition, predicate, new Config(value, applier, tooltip), null, parameter));
    /**
     * Reads "loop" and "applier" at the top level into an AccumulatorConfig, leaving common null.
     */
    private static final RecordLoadable<ConditionalArmorStatModule> ACCUMULATOR =
            RecordLoadable.create(STAT_FIELD, TARGET_FIELD, FORMAT_FIELD, CONDITION_FIELD, PREDICATE_FIELD,
                    Config.LOADER.nullableField("loop", m -> m.accumulator != null ? m.accumulator.loop() : null),
                    Formula.LOADER.requiredField("applier", m -> m.accumulator != null ? m.accumulator.applier() : null), PARAMETER_FIELD,
                    (stat, target, format, condition, predicate, loop, applier, parameter) -> new ConditionalArmorStatModule(stat, target, format, condition, predicate, null, new AccumulatorConfig(loop, applier), parameter));
    public static final DynamicModuleLoader<ConditionalArmorStatModule> LOADER = DynamicModuleLoader.of(STANDARD, COMMON, ACCUMULATOR);
    /**
     * Registers this module for both the armor-stat hook and the tooltip hook.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.ARMOR_STAT, ModifierHooks.TOOLTIP);
    /**
     * One static manager serves every instance, and each module instance is its own key in the
     * map. add pushes a fresh Accumulator onto that key's stack, and current reads the top of the
     * stack, so add must have run for the key before current is called.
     */
    private static final IAccumulatorManager<Accumulator> MANAGER = new AbstractAccumulatorManager<>() {
        @Override
        public IAccumulatorManager.IAccumulatorStack<Accumulator> add(IAccumulatable<Accumulator> key) {
            // The stack for a key is created only once; later calls reuse it and push another
            // Accumulator.
            IAccumulatorManager.IAccumulatorStack<Accumulator> s = map.computeIfAbsent(key, k -> new StatStack());
            s.add();
            return s;
        }

        @Override
        public Accumulator current(IAccumulatable<Accumulator> key) {
            return map.get(key).current();
        }
    };

    @Override
    @Nonnull
    public RecordLoadable<ConditionalArmorStatModule> getLoader() {
        return LOADER;
    }

    @Override
    @Nonnull
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public IAccumulatorManager<Accumulator> getManager() {
        return MANAGER;
    }

    /**
     * Returns before any state changes when the tool condition or the damage predicate fails, so a
     * non-matching piece adds neither level nor formula effects. capture runs only when
     * handler.tryAdd accepts this module, and it does nothing once the current accumulator is
     * initialised.
     */
    @Override
    public void onArmorStatConsumed(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull LivingHurtContext ctx, @Nonnull AttributeEntry attr, @Nonnull AccumulatorHandler handler) {
        if (!condition.matches(tool, modifier)) return;
        if (predicate != null && !predicate.matches(ctx.source())) return;
        if (handler.tryAdd(this)) {
            capture(attr, modifier, ctx);
        }
        // This is the top of this module's stack, which is the same object capture just set up.
        Accumulator acc = MANAGER.current(this);
        float level = modifier.getEffectiveLevel();
        // Sums the effective levels of every call that passes the gates, e.g. pieces at levels 1
        // and 2 give 3. apply reads this total as parameter[2].
        acc.totalLevel += level;
        // extra exists only when providers reported fields. It is refilled on each call from the
        // live tool, modifier and context, then copied into parameter from index 4, behind the
        // four fixed slots.
        if (acc.extra != null) {
            acc.extra.reset();
            for (ParameterProvider p : acc.providers) p.pushTo(acc.extra, tool, modifier, ctx, false);
            acc.extra.tryCopy(acc.parameter, 4);
        }
        // parameter layout: [0] current value, [1] base, [2] per level, [3] level, then provider fields
        if (common != null) {
            LevelValue lv = common.value();
            // Reads the live attribute slot addressed by the target and stat ordinals. The formula
            // result is written back through target.applyTo, so later modules see the changed
            // value.
            float value = attr.get(target.ordinal(), stat.ordinal());
            acc.parameter[0] = value;
            // E.g. value {base 2, per_level 0.5} at level 3 gives parameter [current, 2, 0.5, 3,
            // extra...].
            acc.parameter[1] = lv.base();
            acc.parameter[2] = lv.perLevel();
            acc.parameter[3] = level;
            value = FormulaUtil.accept(common.applier().get(), value, acc.parameter);
            target.applyTo(attr, stat.ordinal(), value);
        }
        // The loop formula changes only acc.value, never the attribute. It starts from 0 on a
        // fresh Accumulator and feeds each result into the next call, and apply uses the final
        // total.
        if (accumulator != null && accumulator.loop != null) {
            LevelValue lv = accumulator.loop.value();
            acc.parameter[0] = acc.value;
            acc.parameter[1] = lv.base();
            acc.parameter[2] = lv.perLevel();
            acc.parameter[3] = level;
            acc.value = FormulaUtil.accept(accumulator.loop.applier().get(), acc.value, acc.parameter);
        }
    }

    /**
     * One-time setup of the current Accumulator. attr is kept so apply can write to the same entry
     * later.
     */
    private void capture(AttributeEntry attr, ModifierEntry entry, LivingHurtContext ctx) {
        Accumulator acc = MANAGER.current(this);
        if (acc.init) return;
        acc.init = true;
        acc.attr = attr;
        // op, statIndex and applier are set only when accumulator config exists. Otherwise op
        // stays null and apply does nothing.
        if (accumulator != null) {
            acc.statIndex = stat.ordinal();
            acc.op = target;
            acc.applier = accumulator.applier();
        }

        acc.providers = ModuleUtil.collectProviders(this, entry, parameter);
        // Each provider is given the running field count and returns the updated count, so
        // extraLen ends as the total of all providers.
        for (ParameterProvider p : acc.providers)
            acc.extraLen = p.fieldCount(acc.extraLen);
        // Four fixed slots plus the provider fields, matching the layout used by
        // onArmorStatConsumed.
        acc.parameter = new double[4 + acc.extraLen];
        // With no provider fields, extra stays null and ctx is not stored, which skips the
        // provider steps in both the hook and apply.
        if (acc.extraLen == 0) return;

        acc.extra = new Parameter(acc.extraLen);
        acc.ctx = ctx;
    }

    @Override
    public void addTooltip(@Nonnull IToolStackView tool, @Nullable ModifierEntry modifier, @Nullable Player player, @Nonnull List<Component> tooltip, @Nonnull TooltipKey tooltipKey, @Nonnull TooltipFlag tooltipFlag) {
        // Requires both a modifier and a player because providers need a holder. Only the tool
        // condition gates the tooltip, since no damage source exists here.
        if (modifier == null || player == null || !condition.matches(tool, modifier)) return;
        List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, this.parameter);
        int extraLen = 0;
        for (ParameterProvider p : providers)
            extraLen = p.fieldCount(extraLen);
        // Same layout as the hook, but slot 0 is left at 0 as the starting input and only the
        // level in slot 3 is live.
        double[] parameter = new double[4 + extraLen];
        parameter[3] = modifier.getEffectiveLevel();
        if (extraLen > 0) {
            Parameter extra = new Parameter(extraLen);
            // Minimal context exposing only the tooltip's player as holder, so providers can read
            // player-based values.
            IContext ctx = new IContext() {
                @Override
                public LivingEntity holder() {
                    return player;
                }
            };
            for (ParameterProvider p : providers) p.pushTo(extra, tool, modifier, ctx, false);
            extra.tryCopy(parameter, 4);
        }
        Modifier mdf = modifier.getModifier();
        // Starts from the target's default format for this stat and uses the configured format
        // instead only if it resolves to a non-null value.
        DecimalFormat fmt = target.getFormat(stat);
        if (format != null && format.get() != null) {
            fmt = format.get();
        }
        // Per-modifier text pieces: source() follows the value and condition() prefixes the
        // accumulator line.
        ModifierComponents comps = ComponentCache.MODIFIER.get(mdf);
        assert fmt != null;
        if (common != null) {
            LevelValue lv = common.value();
            // Uses a dedicated tooltip formula when one is given, otherwise the applier itself.
            Formula tooltipFormula = common.tooltip() != null ? common.tooltip() : common.applier();
            parameter[0] = 0;
            parameter[1] = lv.base();
            parameter[2] = lv.perLevel();
            // Evaluated from a zero input, so the line shows the formula's contribution alone. A
            // result of exactly 0 hides the line.
            float value = FormulaUtil.accept(tooltipFormula.get(), 0F, parameter);
            if (value != 0) {
                // Renders as formatted value, a space, the source text, then the stat key.
                tooltip.add(mdf.applyStyle(Component.m_237110_("%s %s%s",
                        fmt.format(value), comps.source(), stat.key
                )));
            }
        }
        // Previews only the loop formula, evaluated once at this piece's level. The final
        // accumulator applier is not shown.
        if (accumulator != null && accumulator.loop != null) {
            LevelValue alv = accumulator.loop.value();
            Formula accTpFormula = accumulator.loop.tooltip() != null ? accumulator.loop.tooltip() : accumulator.loop.applier();
            parameter[0] = 0;
            parameter[1] = alv.base();
            parameter[2] = alv.perLevel();
            float value = FormulaUtil.accept(accTpFormula.get(), 0F, parameter);
            if (value != 0) {
                tooltip.add(mdf.applyStyle(Component.m_237110_("%s%s %s%s",
                        comps.condition(), fmt.format(value), comps.source(), stat.key
                )));
            }
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * One formula setup: a level-scaled value (zero by default), a required applier, and an
     * optional tooltip formula.
     */
    public record Config(LevelValue value, Formula applier, @Nullable Formula tooltip) {
        static final RecordLoadable<Config> LOADER;

        static {
            LOADER = RecordLoadable.create(
                    LevelValue.LOADER.defaultField("value", LEVEL_VALUE, Config::value), Formula.LOADER.requiredField("applier", Config::applier), Formula.LOADER.nullableField("tooltip", Config::tooltip), Config::new);
        }
    }

    /**
     * loop is optional. Without it nothing folds into the Accumulator's value, but apply still
     * runs the applier with value 0 and the total level.
     */
    public record AccumulatorConfig(@Nullable Config loop, Formula applier) {
        static final RecordLoadable<AccumulatorConfig> LOADER =
                RecordLoadable.create(Config.LOADER.nullableField("loop", AccumulatorConfig::loop), Formula.LOADER.requiredField("applier", AccumulatorConfig::applier), AccumulatorConfig::new);
    }

    /**
     * Each add pushes a brand-new Accumulator, so init, value and totalLevel start fresh for that
     * stack frame.
     */
    private static class StatStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<Accumulator> {
        @Override
        public void add() {
            stack.push(new Accumulator());
        }
    }

    /**
     * State for one stack frame: capture fills the setup fields, onArmorStatConsumed grows value
     * and totalLevel, and apply consumes them.
     */
    public static class Accumulator implements IAccumulator {
        /**
         * Guards capture so setup and the extraLen count happen once per frame.
         */
        private boolean init;
        private AttributeEntry attr;
        private int statIndex;
        private Operation op;
        /**
         * Running result of the loop formula. It starts at 0 and is read by apply as parameter[1].
         */
        private float value;
        private double[] parameter;
        private List<ParameterProvider> providers;
        private Parameter extra;
        private IContext ctx;
        /**
         * Total provider field count. It must start at 0 because capture adds to it.
         */
        private int extraLen = 0;
        private float totalLevel = 0;
        private Formula applier;

        /**
         * Does nothing unless capture ran with accumulator config present. The parameter array is
         * rebuilt with a three-slot layout, replacing the four-slot one from capture.
         */
        @Override
        public void apply() {
            if (!init || op == null) return;
            // parameter layout: [0] attribute value, [1] accumulated value, [2] total level, then provider fields
            parameter = new double[3 + extraLen];
            // E.g. totalLevel 3 and value 1.5 give [attribute, 1.5, 3, extra...].
            parameter[2] = totalLevel;
            if (extra != null) {
                extra.reset();
                // Providers are called with null tool and modifier and the final flag set to true,
                // since apply has no single piece to describe.
                for (ParameterProvider p : providers) p.pushTo(extra, null, null, ctx, true);
                extra.tryCopy(parameter, 3);
            }
            // Reads the same slot onArmorStatConsumed used (operation ordinal, stat index) from
            // the captured entry, then writes the applier's result back through op.
            float attrValue = attr.get(op.ordinal(), statIndex);
            parameter[0] = attrValue;
            parameter[1] = value;
            attrValue = FormulaUtil.accept(applier.get(), attrValue, parameter);
            op.applyTo(attr, statIndex, attrValue);
        }
    }

    /**
     * Fluent builder emitting the standard JSON shape, with "common" and "accumulator" as nested
     * objects and the module type tag added first.
     */
    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json;

        private Builder() {
            json = JsonBuilder.object();
            json.add("type", "tconarmorex:conditional_armor_stat");
        }

        @Override
        public Builder self() {
            return this;
        }

        /**
         * Produces {"base": base, "per_level": perLevel} for the value keys.
         */
        private static JsonObject levelValue(float base, float perLevel) {
            return JsonBuilder.object().add("base", base).add("per_level", perLevel).end().get();
        }

        public Builder stat(String rl) {
            json.add("stat", rl);
            return self();
        }

        public Builder target(String rl) {
            json.add("target", rl);
            return self();
        }

        public Builder condition(JsonObject c) {
            json.add("condition", c);
            return self();
        }

        public Builder predicate(JsonObject p) {
            json.add("predicate", p);
            return self();
        }

        /**
         * Writes the names as a JSON array under "parameter", in the order given.
         */
        public Builder parameter(String... names) {
            JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> arr = json.array("parameter");
            for (String n : names) arr.add(n);
            return self();
        }

        public Builder format(String rl) {
            json.add("format", rl);
            return self();
        }

        /**
         * Opens the nested "common" object. Cfg.end returns here to continue the chain.
         */
        public Cfg common() {
            return new Cfg(json.object("common"), this);
        }

        public Accumulator accumulator() {
            return new Accumulator(json.object("accumulator"), this);
        }

        /**
         * Closes the root object and returns the whole document.
         */
        public JsonObject get() {
            return json.end().get();
        }

        /**
         * Writes into "common". Its accumulator() opens "accumulator" on the root object, so a
         * chain can go straight from common into accumulator.
         */
        public final class Cfg implements IStreamBuilder<Cfg> {
            private final JsonBuilder.JsonObjectBuilder<?> obj;
            private final Builder parent;

            private Cfg(JsonBuilder.JsonObjectBuilder<?> obj, Builder parent) {
                this.obj = obj;
                this.parent = parent;
            }

            @Override
            public Cfg self() {
                return this;
            }

            public Cfg value(JsonObject v) {
                obj.add("value", v);
                return self();
            }

            public Cfg value(float base, float perLevel) {
                obj.add("value", levelValue(base, perLevel));
                return self();
            }

            public Cfg applier(String rl) {
                obj.add("applier", rl);
                return self();
            }

            public Cfg tooltip(String rl) {
                obj.add("tooltip", rl);
                return self();
            }

            public Accumulator accumulator() {
                return new Accumulator(json.object("accumulator"), parent);
            }

            public Builder end() {
                return parent;
            }

            /**
             * Closes the root object rather than just "common", so calling this from the nested
             * builder still returns the full document.
             */
            public JsonObject get() {
                return json.end().get();
            }
        }

        /**
         * Writes into "accumulator". Inside Builder this name hides the outer Accumulator state
         * class.
         */
        public final class Accumulator implements IStreamBuilder<Accumulator> {
            private final JsonBuilder.JsonObjectBuilder<?> acc;
            private final Builder parent;

            private Accumulator(JsonBuilder.JsonObjectBuilder<?> acc, Builder parent) {
                this.acc = acc;
                this.parent = parent;
            }

            @Override
            public Accumulator self() {
                return this;
            }

            public Accumulator applier(String rl) {
                acc.add("applier", rl);
                return self();
            }

            /**
             * Opens "loop" inside "accumulator". Loop.end returns to this builder.
             */
            public Loop loop() {
                return new Loop(acc.object("loop"), this);
            }

            public Builder end() {
                return parent;
            }

            /**
             * Like the other nested get methods, this closes and returns the root document.
             */
            public JsonObject get() {
                return json.end().get();
            }

            /**
             * Writes the value, applier and tooltip keys of the nested "loop" object.
             */
            public final class Loop implements IStreamBuilder<Loop> {
                private final JsonBuilder.JsonObjectBuilder<?> lp;
                private final Accumulator parent;

                private Loop(JsonBuilder.JsonObjectBuilder<?> lp, Accumulator parent) {
                    this.lp = lp;
                    this.parent = parent;
                }

                @Override
                public Loop self() {
                    return this;
                }

                public Loop value(JsonObject v) {
                    lp.add("value", v);
                    return self();
                }

                public Loop value(float base, float perLevel) {
                    lp.add("value", levelValue(base, perLevel));
                    return self();
                }

                public Loop applier(String rl) {
                    lp.add("applier", rl);
                    return self();
                }

                public Loop tooltip(String rl) {
                    lp.add("tooltip", rl);
                    return self();
                }

                public Accumulator end() {
                    return parent;
                }

                /**
                 * Returns the whole root document, not just the loop object.
                 */
                public JsonObject get() {
                    return json.end().get();
                }
            }
        }
    }
}
