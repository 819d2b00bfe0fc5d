/*
 * Stores a value in persistent data each time the wearer is hurt by a matching damage source. It
 * does this in one of two modes, which can be combined. In common mode, each hit rewrites an
 * expiring value in the tool's persistent data straight away, using a formula. In accumulator
 * mode, each hit only updates running totals held in an Accumulator on a shared stack, and apply
 * later folds those totals into an expiring value in the entity's persistent data using a second
 * formula. onHurt must run capture once for each accumulator before it reads that accumulator's
 * fields, and both modes feed parameter providers and carriages from the same captured state.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import teldera.patch.tconstruct.armorex.armors.DynamicModuleLoader;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.cache.both.PersistentDataKeyCache;
import teldera.patch.tconstruct.armorex.cache.client.PlayerPersistentDataCache;
import teldera.patch.tconstruct.armorex.mechanism.ExpiringValue;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.mechanism.carriage.Carriage;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.respchain.AbstractAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.contexts.LivingHurtContext;
import teldera.patch.tconstruct.armorex.respchain.hooks.EntityHurtHook;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.IntOrFormula;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.data.loadable.field.RecordField;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.damage.DamageSourcePredicate;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;

/**
 * common and accumulator are independent: either, both or neither may be set. With neither set,
 * onHurt still filters, captures and drives the carriages, but writes no persistent data.
 * parameter and carrier name the providers and carriages that capture collects.
 */
public record DamageToPersistentModule(
        String key,
        @Nullable IJsonPredicate<DamageSource> predicate,
        @Nullable Config common,
        @Nullable AccumulatorConfig accumulator,
        ModifierCondition<IToolStackView> condition,
        @Nullable List<String> parameter,
        @Nullable List<String> carrier)
        implements ModifierModule, EntityHurtHook, IAccumulatable<DamageToPersistentModule.Accumulator> {

        private static final RecordField<String, DamageToPersistentModule> KEY_FIELD = StringLoadable.DEFAULT
                        .requiredField("key", DamageToPersistentModule::key);
        private static final RecordField<IJsonPredicate<DamageSource>, DamageToPersistentModule> PREDICATE_FIELD = DamageSourcePredicate.LOADER
                        .nullableField("predicate", DamageToPersistentModule::predicate);
        /**
         * A missing condition falls back to ANY_TOOL, which is why onHurt calls condition without
         * a null check.
         */
        private static final RecordField<ModifierCondition<IToolStackView>, DamageToPersistentModule> CONDITION_FIELD = ModifierCondition.TOOL_LOADABLE
                        .defaultField("condition", ModifierCondition.ANY_TOOL, DamageToPersistentModule::condition);
        private static final RecordField<List<String>, DamageToPersistentModule> PARAMETER_FIELD = StringLoadable.DEFAULT
                        .list(0).nullableField("parameter", DamageToPersistentModule::parameter);
        private static final RecordField<List<String>, DamageToPersistentModule> CARRIER_FIELD = StringLoadable.DEFAULT
                        .list(0).nullableField("carrier", DamageToPersistentModule::carrier);

        /**
         * Nested layout: the settings for each mode sit in their own "common" and "accumulator"
         * objects. This is the shape Builder writes.
         */
        public static final RecordLoadable<DamageToPersistentModule> STANDARD = RecordLoadable.create(
                        KEY_FIELD,
                        PREDICATE_FIELD,
                        Config.LOADER.nullableField("common", DamageToPersistentModule::common),
                        AccumulatorConfig.LOADER.nullableField("accumulator", DamageToPersistentModule::accumulator),
                        CONDITION_FIELD,
                        PARAMETER_FIELD, CARRIER_FIELD,
                        DamageToPersistentModule::new);
        /**
         * Flat layout for common mode only. formula and expiry_ticks sit at the top level and are
         * wrapped into a Config, and accumulator is left null. The getters return null when common
         * is absent.
         */
        private static final RecordLoadable<DamageToPersistentModule> COMMON = RecordLoadable.create(
                        KEY_FIELD,
                        PREDICATE_FIELD,
                        Formula.LOADER.requiredField("formula",
                                        m -> m.common != null
                                                        ? m.common.formula()
                                                        : null),
                        IntOrFormula.LOADER.nullableField("expiry_ticks",
                                        m -> m.common != null
                                                        ? m.common.expiryTicks()
                                                        : null),
                        CONDITION_FIELD,
                        PARAMETER_FIELD, CARRIER_FIELD,
                        (key, predicate, formula, expiryTicks, condition, parameter,
                                        carrier) -> new DamageToPersistentModule(key, predicate,
                                                        new Config(formula, expiryTicks),
                                                        null, condition,
                                                        parameter, carrier));
        /**
         * Flat layout for accumulator mode only. loop, formula and expiry_ticks sit at the top
         * level and become an AccumulatorConfig, and common is left null.
         */
        private static final RecordLoadable<DamageToPersistentModule> ACCUMULATOR = RecordLoadable.create(
                        KEY_FIELD,
                        PREDICATE_FIELD,
                        Config.LOADER.nullableField("loop", m -> m.accumulator != null
                                        ? m.accumulator.loop()
                                        : null),
                        Formula.LOADER.requiredField("formula",
                                        m -> m.accumulator != null
                                                        ? m.accumulator.formula()
                                                        : null),
                        IntOrFormula.LOADER.nullableField("expiry_ticks",
                                        m -> m.accumulator != null
                                                        ? m.accumulator.expiryTicks()
                                                        : null),
                        CONDITION_FIELD,
                        PARAMETER_FIELD, CARRIER_FIELD,
                        (key, predicate, loop, formula, expiryTicks, condition, parameter,
                                        carrier) -> new DamageToPersistentModule(key, predicate,
                                                        null,
                                                        new AccumulatorConfig(loop, formula, expiryTicks), condition,
                                                        parameter, carrier));

        /**
         * All three layouts are handed to DynamicModuleLoader, and getLoader returns the result
         * for every instance.
         */
        public static final DynamicModuleLoader<DamageToPersistentModule> LOADER = DynamicModuleLoader.of(
                        STANDARD, COMMON, ACCUMULATOR);

        /**
         * Settings for a per-hit update. formula maps the stored value to the new one. expiryTicks
         * gives the new lifetime in ticks, which is turned into a deadline by adding the captured
         * game time.
         */
        public record Config(Formula formula, @Nullable IntOrFormula expiryTicks) {
                static final RecordLoadable<Config> LOADER = RecordLoadable.create(
                                Formula.LOADER.requiredField("formula", Config::formula),
                                IntOrFormula.LOADER.nullableField("expiry_ticks", Config::expiryTicks),
                                Config::new);
        }

        /**
         * loop runs on every matching hit, against the accumulator's running value and expiry.
         * formula and expiryTicks run once, in apply, against the value stored on the entity.
         */
        public record AccumulatorConfig(@Nullable Config loop, Formula formula, @Nullable IntOrFormula expiryTicks) {
                static final RecordLoadable<AccumulatorConfig> LOADER = RecordLoadable.create(
                                Config.LOADER.nullableField("loop", AccumulatorConfig::loop),
                                Formula.LOADER.requiredField("formula", AccumulatorConfig::formula),
                                IntOrFormula.LOADER.nullableField("expiry_ticks", AccumulatorConfig::expiryTicks),
                                AccumulatorConfig::new);
        }

        @Nonnull
        @Override
        public RecordLoadable<DamageToPersistentModule> getLoader() {
                return LOADER;
        }

        @Nonnull
        @Override
        public List<ModuleHook<?>> getDefaultHooks() {
                return DEFAULT_HOOKS;
        }

        /**
         * The module is registered only on the entity-hurt hook, so onHurt is its entry point for
         * each hit.
         */
        private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.ENTITY_HURT);

        /**
         * One manager is shared by every instance, with stacks keyed by the module itself. Records
         * compare by their components, so two modules with equal settings share one stack.
         */
        private static final IAccumulatorManager<Accumulator> MANAGER = new AbstractAccumulatorManager<>() {
                @Override
                public IAccumulatorStack<Accumulator> add(IAccumulatable<Accumulator> key) {
                        // Each add pushes a fresh Accumulator onto this key's stack. Each add
                        // therefore gets its own state, while earlier accumulators stay below it
                        // untouched.
                        var s = map.computeIfAbsent(key, k -> new Dmg2PStack());
                        s.add();
                        return s;
                }

                @Override
                public Accumulator current(IAccumulatable<Accumulator> key) {
                        // Assumes add has already run for this key. It returns the top of the
                        // stack, which is the accumulator created by the latest add.
                        return map.get(key).current();
                }
        };

        @Override
        public IAccumulatorManager<Accumulator> getManager() {
                return MANAGER;
        }

        @Override
        public void onHurt(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier,
                        @Nonnull LivingHurtContext ctx, @Nonnull AccumulatorHandler handler) {

                // Both filters run before anything is captured, so a hit that fails either one
                // leaves the stack and the stored data unchanged.
                if (!condition.matches(tool, modifier))
                        return;
                if (predicate != null && !predicate.matches(ctx.source()))
                        return;
                LivingEntity entity = ctx.self();

                // tryAdd decides whether this call starts a new accumulator, and capture runs only
                // then. When it declines, the accumulator already on top of this module's stack is
                // reused, along with the game time, data key and context it captured earlier.
                if (handler.tryAdd(this))
                        capture(entity, ctx, modifier);

                Accumulator acc = MANAGER.current(this);
                float level = modifier.getEffectiveLevel();

                // Slot 1 carries this hit's effective level for every formula below. Slot 0 is
                // rewritten before each formula call, and the extra provider fields start at slot
                // 2.
                acc.parameter[1] = level;
                // Providers are refreshed on every hit with the live tool, modifier and context
                // and the flag false. apply, by contrast, passes nulls and true.
                if (acc.extraLen > 0) {
                        acc.extra.reset();
                        for (var p : acc.providers)
                                p.pushTo(acc.extra, tool, modifier, ctx, false);
                        acc.extra.tryCopy(acc.parameter, 2);
                }

                // Common mode reads and writes the tool's persistent data, not the entity's.
                if (common != null) {
                        ModDataNBT data = tool.getPersistentData();
                        CompoundTag tag = data.getCompound(acc.dataKey);
                        // Depending on the tag check, this starts from a fresh ExpiringValue or
                        // restores one from the stored tag. getView then reports its value and
                        // remaining ticks as seen at the captured game time.
                        ExpiringValue e = tag.m_128456_() ? new ExpiringValue() : ExpiringValue.fromNBT(tag);
                        ExpiringValue.FloatView view = e.getView(acc.gameTime);
                        float value = view.value();
                        int expiry = view.ticks();

                        // Slot 0 holds the old value while the value formula runs. It is then
                        // overwritten with the remaining ticks for the expiry formula, so the
                        // expiry formula does not see the new value.
                        acc.parameter[0] = value;
                        value = FormulaUtil.accept(common.formula.get(), value, acc.parameter);
                        acc.parameter[0] = expiry;
                        // -1 is passed as the fallback. A negative result skips the deadline
                        // offset below and is stored as is.
                        expiry = FormulaUtil.acceptInt(common.expiryTicks, -1, acc.parameter);

                        // Turns a lifetime into an absolute deadline. For example, with gameTime
                        // 1200 and a formula result of 40, the stored expiry is 1240.
                        if (expiry >= 0)
                                expiry += acc.gameTime;
                        // Data is written back only when update reports a change.
                        if (e.update(value, expiry))
                                data.put(acc.dataKey, e.toNBT());
                }
                // Accumulator mode only gathers data here, and nothing is stored until apply.
                // canApply is false when capture found no accumulator config.
                if (accumulator != null && acc.canApply) {
                        // totalLevel sums the level of every matching hit that shares this
                        // accumulator. For example, hits at levels 1 and 2 give 3, which apply
                        // later reads as aParameter[2].
                        acc.totalLevel += level;
                        var loop = accumulator.loop;
                        // Without a loop, value and expiry stay at their initial 0, and apply sees
                        // 0 in aParameter[1].
                        if (loop != null) {
                                acc.parameter[0] = acc.value;
                                acc.value = FormulaUtil.accept(loop.formula.get(), acc.value, acc.parameter);
                                acc.parameter[0] = acc.expiry;
                                // Here the current running expiry is passed as the fallback, and
                                // no game time is added. The running expiry reaches apply as a raw
                                // formula result.
                                acc.expiry = FormulaUtil.acceptInt(loop.expiryTicks, acc.expiry, acc.parameter);
                        }
                }

                // Carriages receive the context captured with the accumulator rather than this
                // call's ctx. Slot 0 holds whatever the last step above wrote into it, or the
                // previous call's value if neither mode ran.
                if (!acc.carriages.isEmpty())
                        for (var c : acc.carriages)
                                c.loop(tool, modifier, acc.ctx, acc.parameter, handler);
        }

        /**
         * Fills a fresh accumulator exactly once: init guards against a second capture, and a
         * false canApply also stops it. Fields set here stay fixed for the accumulator's lifetime,
         * including the game time, so every hit gathered into one accumulator is judged at the
         * same tick.
         */
        private void capture(LivingEntity entity, LivingHurtContext ctx, ModifierEntry entry) {
                Accumulator acc = MANAGER.current(this);
                if (acc.init || !acc.canApply)
                        return;
                acc.init = true;
                acc.key = key;
                // The storage key comes from the cache for key. Both modes use it, on the tool in
                // common mode and on the entity in apply.
                acc.dataKey = PersistentDataKeyCache.get(key).data();
                // The game time is cast to int, so the deadlines both modes store are int tick
                // counts.
                acc.gameTime = (int) entity.m_9236_().m_46467_();

                // parameters and carriages are used by both the common and the accumulator mode
                acc.carriages = ModuleUtil.collectCarriages(this, entry, carrier);
                acc.providers = ModuleUtil.collectProviders(this, entry, parameter);
                // Each provider takes the running count and returns the next one, so extraLen ends
                // as the count returned by the last provider. For example, starting from 0,
                // returns of 2 and then 5 leave 5.
                for (var p : acc.providers)
                        acc.extraLen = p.fieldCount(acc.extraLen);
                // parameter is laid out as [slot 0, level, extras...]. aParameter is laid out as
                // [stored value or ticks, running value or expiry, totalLevel, extras...]. Both
                // arrays are reused on every call without clearing.
                acc.parameter = new double[2 + acc.extraLen];
                acc.aParameter = new double[3 + acc.extraLen];
                acc.ctx = ctx;
                // Only accumulator mode needs the entity and the final formulas. Without an
                // accumulator config, canApply turns false, which makes apply do nothing and skips
                // the loop branch in onHurt.
                if (accumulator != null) {
                        acc.entity = entity;
                        acc.formula = accumulator.formula;
                        acc.expiryFormula = accumulator.expiryTicks;
                } else
                        acc.canApply = false;
                // extra is created only when some provider has fields, and every use of it is
                // guarded by extraLen > 0.
                if (acc.extraLen == 0)
                        return;
                acc.extra = new Parameter(acc.extraLen);
        }

        /**
         * The stack type the manager creates per module. add only pushes an empty Accumulator and
         * leaves capture to fill it.
         */
        private static class Dmg2PStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<Accumulator> {
                @Override
                public void add() {
                        stack.push(new Accumulator());
                }
        }

        /**
         * State shared between onHurt and apply. The capture group is set once, the depends group
         * is sized from the providers, and the changes group is updated on every matching hit.
         */
        public static class Accumulator implements IAccumulator {
                /* capture */
                private boolean init;
                /**
                 * Starts true so the first capture proceeds. capture clears it when the module has
                 * no accumulator config.
                 */
                private boolean canApply = true;
                private ResourceLocation dataKey;
                private LivingEntity entity;
                private String key;
                private int gameTime;
                /* depends */
                private List<ParameterProvider> providers;
                private List<Carriage> carriages;
                private double[] parameter;
                private double[] aParameter;
                private Parameter extra;
                private IContext ctx;
                /* changes */
                private float value = 0;
                private int expiry = 0;
                private int extraLen = 0;
                private float totalLevel = 0;
                private Formula formula;
                private IntOrFormula expiryFormula;

                /**
                 * Folds the gathered totals into the entity's persistent data. It does nothing
                 * unless capture has run for a module with an accumulator config.
                 */
                @Override
                public void apply() {
                        if (!init || !canApply)
                                return;

                        // Reads the entity's persistent data capability, unlike common mode, which
                        // uses the tool's.
                        ModDataNBT data = PersistentDataCapability.getOrWarn(entity);

                        CompoundTag tag = data.getCompound(dataKey);
                        ExpiringValue e = tag.m_128456_() ? new ExpiringValue() : ExpiringValue.fromNBT(tag);
                        ExpiringValue.FloatView view = e.getView(gameTime);
                        float value = view.value();
                        int expiry = view.ticks();

                        // Extras are refreshed with a null tool and modifier and the flag true,
                        // because apply has no hit of its own. They land from slot 3 onward.
                        aParameter[2] = totalLevel;
                        if (extraLen > 0) {
                                extra.reset();
                                for (var p : providers)
                                        p.pushTo(extra, null, null, ctx, true);
                                extra.tryCopy(aParameter, 3);
                        }

                        // For the value formula, slot 0 is the stored value and slot 1 is the
                        // running value from the loop. For the expiry formula, slot 0 is the
                        // stored remaining ticks and slot 1 is the running expiry.
                        aParameter[0] = value;
                        aParameter[1] = this.value;
                        value = FormulaUtil.accept(formula.get(), value, aParameter);
                        aParameter[0] = expiry;
                        aParameter[1] = this.expiry;
                        // The same deadline rule as common mode: a result of 40 at gameTime 1200
                        // is stored as 1240, and a negative result is kept as is.
                        expiry = FormulaUtil.acceptInt(expiryFormula, -1, aParameter);
                        if (expiry >= 0)
                                expiry += gameTime;

                        if (e.update(value, expiry)) {
                                data.put(dataKey, e.toNBT());
                                // For players, this key is also marked in
                                // PlayerPersistentDataCache under the value from m_20148_. This
                                // happens only when the stored value changed.
                                if (entity instanceof Player p)
                                        PlayerPersistentDataCache.mark(p.m_20148_(), key);
                        }

                        // Carriages receive aParameter as the expiry step left it, so slots 0 and
                        // 1 hold tick values at this point.
                        if (!carriages.isEmpty())
                                for (var c : carriages)
                                        c.finalize(aParameter);
                }
        }

        /**
         * Fluent writer for the nested STANDARD layout. The constructor writes the type field
         * before any other field.
         */
        public static final class Builder implements IStreamBuilder<Builder> {
                private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();

                private Builder() {
                        json.add("type", "tconarmorex:damage_to_persistent");
                }

                @Override
                public Builder self() {
                        return this;
                }

                public Builder key(String k) {
                        json.add("key", k);
                        return self();
                }

                public Builder predicate(JsonObject p) {
                        json.add("predicate", p);
                        return self();
                }

                public Builder condition(JsonObject c) {
                        json.add("condition", c);
                        return self();
                }

                /**
                 * Each call opens an array named parameter and adds the strings in argument order.
                 * carrier below works the same way.
                 */
                public Builder parameter(String... ps) {
                        var a = json.array("parameter");
                        for (String x : ps)
                                a.add(x);
                        return self();
                }

                public Builder carrier(String... cs) {
                        var a = json.array("carrier");
                        for (String x : cs)
                                a.add(x);
                        return self();
                }

                /**
                 * common and accumulator open nested objects under the field names that STANDARD
                 * reads.
                 */
                public Cfg common() {
                        return new Cfg(json.object("common"), this);
                }

                public Accumulator accumulator() {
                        return new Accumulator(json.object("accumulator"), this);
                }

                public JsonObject get() {
                        return json.end().get();
                }

                /**
                 * A non-static inner class, so json in get and accumulator refers to the enclosing
                 * Builder's root. get on any nested builder therefore returns the whole document.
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

                        public Cfg formula(String rl) {
                                obj.add("formula", rl);
                                return self();
                        }

                        public Cfg expiryTicks(String rl) {
                                obj.add("expiry_ticks", rl);
                                return self();
                        }

                        public Cfg expiryTicks(int v) {
                                obj.add("expiry_ticks", v);
                                return self();
                        }

                        /**
                         * Opens the accumulator object on the root, not inside common, so the two
                         * modes end up side by side.
                         */
                        public Accumulator accumulator() {
                                return new Accumulator(json.object("accumulator"), parent);
                        }

                        public Builder end() {
                                return parent;
                        }

                        public JsonObject get() {
                                return json.end().get();
                        }
                }

                /**
                 * Inside Builder, this name refers to this JSON builder, not to the runtime
                 * Accumulator class.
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

                        public Accumulator formula(String rl) {
                                acc.add("formula", rl);
                                return self();
                        }

                        public Accumulator expiryTicks(String rl) {
                                acc.add("expiry_ticks", rl);
                                return self();
                        }

                        public Accumulator expiryTicks(int v) {
                                acc.add("expiry_ticks", v);
                                return self();
                        }

                        /**
                         * loop is nested inside the accumulator object, which is where
                         * AccumulatorConfig.LOADER reads it.
                         */
                        public Loop loop() {
                                return new Loop(acc.object("loop"), this);
                        }

                        public Builder end() {
                                return parent;
                        }

                        public JsonObject get() {
                                return json.end().get();
                        }

                        /**
                         * end returns to the enclosing accumulator builder, not to the root
                         * Builder.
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

                                public Loop formula(String rl) {
                                        lp.add("formula", rl);
                                        return self();
                                }

                                public Loop expiryTicks(String rl) {
                                        lp.add("expiry_ticks", rl);
                                        return self();
                                }

                                public Accumulator end() {
                                        return parent;
                                }

                                public JsonObject get() {
                                        return json.end().get();
                                }
                        }
                }
        }

        /**
         * The entry point for writing module JSON. Builder's constructor is private, so instances
         * come only from here.
         */
        public static Builder builder() {
                return new Builder();
        }
}
