/*
 * Grants a potion effect to the wearer from armor modifiers, batching all worn pieces that carry
 * the same module into one application per firing tick. Each armor tick hook call first filters by
 * tool condition and entity. It then lets the handler register this module so capture can prepare
 * the current accumulator, and adds the piece's level to it, runs the optional loop formulas and
 * feeds any carriages. Later the accumulator's apply reads the target's existing effect, evaluates
 * the duration and amplifier formulas over current value, accumulated value, total level and
 * extras, and adds the result. Accumulators live on per-module stacks in one shared static
 * manager, and firing ticks are staggered per entity through an offset kept in the entity's
 * persistent data.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.effects.Effects;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.mechanism.carriage.Carriage;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.respchain.AbstractAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.SelfArmorTickHook;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.IntOrFormula;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.data.loadable.primitive.IntLoadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.entity.LivingEntityPredicate;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;

/**
 * 自我效果模块：穿戴盔甲时每隔 intervalTicks 给自身施加药水效果。
 * <p>
 * 各部位的词条等级累加到同一个累加器；若配置了 loop，则每个词条都用 loop 公式累积 duration/amplifier，
 * 最后在 apply 中用 duration/amplifier 公式求出实际效果。
 */
public record SelfEffectModule(String effectId, IntOrFormula duration, IntOrFormula amplifier, int intervalTicks,
                               @Nullable LoopConfig loop, IJsonPredicate<LivingEntity> entityFilter,
                               ModifierCondition<IToolStackView> condition,
                               @Nullable List<String> parameter,
                               @Nullable List<String> carrier)
                               implements SelfArmorTickHook, ModifierModule, IAccumulatable<SelfEffectModule.Accumulator> {

    /**
     * Maps JSON keys to record components. interval_ticks defaults to 20, and FROM_ONE keeps it at
     * least 1, so the modulo and nextInt in capture never get zero. condition defaults to
     * ANY_TOOL, while loop, parameter and carrier may be absent and then stay null.
     */
    public static final RecordLoadable<SelfEffectModule> LOADER = RecordLoadable.create(
            StringLoadable.DEFAULT.requiredField("effect", SelfEffectModule::effectId),
            IntOrFormula.LOADER.requiredField("duration", SelfEffectModule::duration),
            IntOrFormula.LOADER.requiredField("amplifier", SelfEffectModule::amplifier),
            IntLoadable.FROM_ONE.defaultField("interval_ticks", 20, SelfEffectModule::intervalTicks),
            LoopConfig.LOADER.nullableField("loop", SelfEffectModule::loop),
            LivingEntityPredicate.LOADER.requiredField("entity_filter", SelfEffectModule::entityFilter),
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, SelfEffectModule::condition),
            StringLoadable.DEFAULT.list(0).nullableField("parameter", SelfEffectModule::parameter),
            StringLoadable.DEFAULT.list(0).nullableField("carrier", SelfEffectModule::carrier),
            SelfEffectModule::new);

    /**
     * Optional per-piece formulas. On each tick call, duration_formula and amplifier_formula each
     * replace their running total, evaluated over [running total, piece level, extras...].
     */
    public record LoopConfig(Formula duration, Formula amplifier) {
        static final RecordLoadable<LoopConfig> LOADER = RecordLoadable.create(
                Formula.LOADER.requiredField("duration_formula", LoopConfig::duration),
                Formula.LOADER.requiredField("amplifier_formula", LoopConfig::amplifier),
                LoopConfig::new);
    }

    /**
     * The module subscribes only to the self armor tick hook; getDefaultHooks returns this list.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.SELF_ARMOR_TICK);

    @Nonnull
    @Override
    public RecordLoadable<SelfEffectModule> getLoader() { return LOADER; }

    @Nonnull
    @Override
    public List<ModuleHook<?>> getDefaultHooks() { return DEFAULT_HOOKS; }

    /* =============== 累加器 =============== */

    public static class Accumulator implements IAccumulator {
        /**
         * Set only by a capture that lands on a firing tick; apply does nothing while it is false.
         */
        private boolean init;                // 是否已初始化
        /**
         * Cleared by capture on a non-firing tick, after which both capture and the tick hook
         * return early for this accumulator.
         */
        private boolean canApply = true;     // 本拍命中
        private LivingEntity target;
        private MobEffect effect;
        private List<ParameterProvider> providers;
        private List<Carriage> carriages;
        /**
         * Sized 2 + extraLen for the loop layout [running total, level, extras...]; apply replaces
         * it with a 3 + extraLen array.
         */
        private double[] parameter;
        /**
         * Carriage input [piece level, extras...], allocated only when carriages exist.
         */
        private double[] cParameter;
        private Parameter extra;             // 复用：每次累积时 reset→push→tryCopy
        /**
         * Holder-only context built in capture when extras exist; apply uses it for the
         * effect-level push, which has no tool or modifier.
         */
        private IContext ctx;
        private float duration = 0;          // 累积：持续时间
        private float amplifier = 0;         // 累积：幅值等级
        /**
         * Total extra fields, folded through each provider's fieldCount starting from 0. A value
         * of 0 means extra and ctx stay null.
         */
        private int extraLen = 0;
        /**
         * Sum of the effective levels of every contributing piece, e.g. pieces at levels 1 and 2
         * give 3.
         */
        private float totalLevel = 0;
        /**
         * Copied from the module at capture so apply needs no reference back to it.
         */
        private IntOrFormula durationFormula;
        private IntOrFormula amplifierFormula;

        @Override
        public void apply() {
            // This also covers accumulators whose capture hit a non-firing tick, since those never
            // set init.
            if (!init) return; // 本拍未捕获
            MobEffectInstance existing = target.m_21124_(effect);
            float curDur = existing != null ? existing.m_19557_() : 0;
            // Without an existing instance the current values are 0 and -1, so formulas can tell
            // absence apart from an amplifier of 0.
            float curAmp = existing != null ? existing.m_19564_() : -1;

            // [当前值, 累积值, totalLevel, extra...]
            parameter = new double[3 + this.extraLen];
            parameter[2] = totalLevel;
            // Extras are re-pushed at effect level, with tool and modifier null and the last flag
            // true, and copied from index 3 after totalLevel. extra is non-null only when extraLen
            // > 0, which matches the array size.
            if (extra != null) {
                extra.reset();
                for (ParameterProvider p : providers) p.pushTo(extra,null, null, ctx, true);
                extra.tryCopy(parameter, 3);
            }
            // Both formulas share one array; only slots 0 and 1 change between them.
            parameter[0] = curDur; parameter[1] = duration;
            curDur = durationFormula.accept(parameter);

            parameter[0] = curAmp; parameter[1] = amplifier;
            curAmp = amplifierFormula.accept(parameter);

            // A non-positive duration or negative amplifier skips both the effect and the carriage
            // finalize below. Otherwise the float results are truncated, e.g. 99.7 becomes 99.
            if(curDur <= 0 || curAmp < 0) return; // 不应用
            target.m_7292_(new MobEffectInstance(effect, (int) curDur, (int) curAmp));

            // Finalize receives the accumulated totals rather than the formula results:
            // [accumulated duration, accumulated amplifier, totalLevel, extras...].
            if (!carriages.isEmpty()) {
                parameter[0] = duration; parameter[1] = amplifier;
                for (Carriage c : carriages) c.finalize(parameter);
            }
        }
    }

    /**
     * Each add pushes a fresh Accumulator, so nested accumulation rounds for one key stay
     * separate.
     */
    private static class SelfStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<Accumulator> {
        @Override public void add() { stack.push(new Accumulator()); }
    }

    /**
     * Keyed by the module record itself. Records compare by component values, so modules with
     * equal configurations share one stack. current needs an earlier add for the same key.
     */
    private static final IAccumulatorManager<Accumulator> MANAGER = new AbstractAccumulatorManager<Accumulator>() {
        @Override public IAccumulatorManager.IAccumulatorStack<Accumulator> add(IAccumulatable<Accumulator> key) {
            IAccumulatorManager.IAccumulatorStack<Accumulator> s = map.computeIfAbsent(key, p -> new SelfStack());
            s.add(); return s;
        }
        @Override public Accumulator current(IAccumulatable<Accumulator> key) { return map.get(key).current(); }
    };

    @Override
    public IAccumulatorManager<Accumulator> getManager() { return MANAGER; }

    /* =============== 捕获 =============== */

    private void capture(ModifierEntry modifier, LivingEntity entity) {
        // Capture runs once per accumulator: after init or after a miss, later calls return at
        // once.
        var acc = MANAGER.current(this);
        if (acc.init || !acc.canApply) return;

        // 触发间隔：间隔大于 4 时为每个实体随机生成一次偏移并存入持久数据，错开各实体的触发时刻
        ModDataNBT data = PersistentDataCapability.getOrWarn(entity);
        // The key is the modifier id with "_offset" appended, so each modifier keeps its own
        // offset on each entity.
        ResourceLocation offsetKey = modifier.getId().m_266382_("_offset");
        int intervalOffset = 0;
        // nextInt(intervalTicks) + 1 yields 1..intervalTicks, which leaves 0 free to mean "not
        // stored yet". A stored intervalTicks is then mapped to 0, because the modulo below never
        // reaches intervalTicks. For example, with an interval of 20, a stored 7 fires at 7, 27,
        // 47, and a stored 20 fires at 0, 20, 40.
        if (intervalTicks > 4) {
            intervalOffset = data.getInt(offsetKey);
            if (intervalOffset == 0) {
                intervalOffset = TCAE.RANDOM.nextInt(intervalTicks) + 1;
                data.putInt(offsetKey, intervalOffset);
            }
            if (intervalOffset == intervalTicks) intervalOffset = 0;
        }
        // For intervals of 4 or less the offset stays 0, so firing happens on multiples of
        // intervalTicks.
        if (entity.f_19797_ % intervalTicks != intervalOffset) {
            acc.canApply = false;
            return;
        }
        acc.init = true;
        acc.effect = Effects.getOrCreate(effectId);
        acc.target = entity;
        acc.durationFormula = duration;
        acc.amplifierFormula = amplifier;
        // Carriages and providers are resolved from the carrier and parameter name lists for this
        // module and modifier.
        acc.carriages = ModuleUtil.collectCarriages(this, modifier, carrier);
        acc.providers = ModuleUtil.collectProviders(this, modifier, parameter);
        // Each fieldCount takes the running count and returns the new one.
        for (ParameterProvider p : acc.providers) acc.extraLen = p.fieldCount(acc.extraLen);
        if(!acc.carriages.isEmpty()) acc.cParameter=new double[1+acc.extraLen];
        acc.parameter = new double[2 + acc.extraLen];
        // Without extras, extra and ctx stay null; every later use checks extraLen first.
        if (acc.extraLen == 0) return;
        acc.extra = new Parameter(acc.extraLen);
        acc.ctx = new IContext() {
            @Override public LivingEntity holder() { return entity; }
        };
    }

    /* =============== hook =============== */

    @Override
    public void onSelfArmorTick(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier,
                                @Nonnull EquipmentSlot slot, @Nonnull LivingEntity entity,
                                @Nonnull AccumulatorHandler handler, @Nullable ItemStack stack) {
        // Pieces failing the tool condition or entity filter contribute nothing, not even to
        // totalLevel.
        if (!condition.matches(tool, modifier)) return;
        if (!entityFilter.matches(entity)) return;
        // Whether or not the handler accepts this module, the accumulator used below is the top of
        // this module's stack.
        if (handler.tryAdd(this)) capture(modifier, entity);
        var acc = MANAGER.current(this);
        if (!acc.init || !acc.canApply) return;
        // Unlike capture's context, this per-piece context also exposes the armor stack, which may
        // be null.
        IContext ctx = new IContext() {
            @Override public LivingEntity holder() { return entity; }
            @Nullable @Override public ItemStack stack() { return stack; }
        };
        float level = modifier.getEffectiveLevel();
        acc.totalLevel += level;
        // Extras are re-pushed for each piece with its own tool and modifier, so the loop and
        // carriages see this piece's values.
        if (acc.extraLen > 0) { // 效果级 extra：每次累积
            acc.extra.reset();
            for (ParameterProvider p : acc.providers) p.pushTo(acc.extra, tool, modifier, ctx, false);
        }

        // For example, two pieces at levels 1 and 2 run the loop twice: first over [0, 1, extras],
        // then over [first result, 2, extras].
        if (loop != null) {
            acc.parameter[1] = level;
            if (acc.extraLen > 0) acc.extra.tryCopy(acc.parameter, 2);
            acc.parameter[0] = acc.duration;
            acc.duration = FormulaUtil.accept(loop.duration.get(), acc.duration, acc.parameter);
            acc.parameter[0] = acc.amplifier;
            acc.amplifier = FormulaUtil.accept(loop.amplifier.get(), acc.amplifier, acc.parameter);
        }
        if (!acc.carriages.isEmpty()) {
            // Extras go in from index 1 and the piece level at index 0. Each carriage also
            // receives the handler.
            if(acc.extraLen > 0) acc.extra.tryCopy(acc.cParameter,1);
            acc.cParameter[0] = level;
            for (Carriage c : acc.carriages) c.loop(tool, modifier, ctx, acc.cParameter, handler);
        }
    }

    public static Builder builder() { return new Builder(); }

    // 纯 JSON 构造器；duration/amplifier 是必填 required 字段
    public static final class Builder implements IStreamBuilder<Builder> {
        /**
         * Root JSON object under construction; the constructor writes the type key before any
         * other field.
         */
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json;

        private Builder() {
            this.json = JsonBuilder.object();
            this.json.add("type", "tconarmorex:self_effect");
        }

        @Override
        public Builder self() { return this; }

        public Builder effect(String effect) {
            this.json.add("effect", effect);
            return this.self();
        }

        /**
         * Both overloads write the same key, matching IntOrFormula accepting either a string or an
         * integer.
         */
        public Builder duration(String rl) {
            this.json.add("duration", rl);
            return this.self();
        }

        public Builder duration(int v) {
            this.json.add("duration", v);
            return this.self();
        }

        public Builder amplifier(String rl) {
            this.json.add("amplifier", rl);
            return this.self();
        }

        public Builder amplifier(int v) {
            this.json.add("amplifier", v);
            return this.self();
        }

        public Builder intervalTicks(int v) {
            this.json.add("interval_ticks", v);
            return this.self();
        }

        public Builder entityFilter(JsonObject f) {
            this.json.add("entity_filter", f);
            return this.self();
        }

        public Builder condition(JsonObject c) {
            this.json.add("condition", c);
            return this.self();
        }

        /**
         * Writes the names as a JSON array and closes it before returning. An empty call gives an
         * empty array, which the list(0) loader accepts.
         */
        public Builder parameter(String... names) {
            var arr = this.json.array("parameter");
            for (var n : names) arr.add(n);
            arr.end();
            return this.self();
        }

        public Builder carrier(String... names) {
            var arr = this.json.array("carrier");
            for (var n : names) arr.add(n);
            arr.end();
            return this.self();
        }

        /**
         * Opens the nested loop object and returns a child builder; Loop.end returns to this
         * builder so chaining can continue.
         */
        public Loop loop() {
            return new Loop(this.json.object("loop"), this);
        }

        /**
         * Closes the root object and returns the finished JSON.
         */
        public JsonObject get() {
            return this.json.end().get();
        }

        public final class Loop implements IStreamBuilder<Loop> {
            private final JsonBuilder.JsonObjectBuilder<?> loop;
            private final Builder parent;

            private Loop(JsonBuilder.JsonObjectBuilder<?> loop, Builder parent) {
                this.loop = loop;
                this.parent = parent;
            }

            @Override
            public Loop self() {
                return this;
            }

            public Loop durationFormula(String rl) {
                this.loop.add("duration_formula", rl);
                return this.self();
            }

            public Loop durationFormula(int v) {
                this.loop.add("duration_formula", v);
                return this.self();
            }

            public Loop amplifierFormula(String rl) {
                this.loop.add("amplifier_formula", rl);
                return this.self();
            }

            public Loop amplifierFormula(int v) {
                this.loop.add("amplifier_formula", v);
                return this.self();
            }

            public Builder end() {
                return this.parent;
            }

            public JsonObject get() {
                // Lets a chain finish from inside the loop builder by closing the outer root
                // directly.
                return Builder.this.json.end().get();
            }
        }
    }
}
