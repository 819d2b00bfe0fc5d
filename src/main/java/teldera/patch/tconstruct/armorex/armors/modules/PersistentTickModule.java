/*
 * Runs formula-driven updates on a named value kept in persistent NBT as an ExpiringValue, once
 * per configured tick interval while armor with this module is worn. In common mode,
 * onSelfArmorTick updates the tool's own persistent data directly. In accumulator mode, each
 * matching armor piece adds its level and optional loop formula to one shared per-tick
 * Accumulator. Accumulator.apply then writes a single result into the entity's persistent
 * capability. capture must run before either path reads the Accumulator, since it fills in keys,
 * game time, parameter arrays and providers. The module loads from three JSON shapes, and Builder
 * emits the nested one.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.armors.DynamicModuleLoader;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.cache.both.PersistentDataKeyCache;
import teldera.patch.tconstruct.armorex.cache.client.PlayerPersistentDataCache;
import teldera.patch.tconstruct.armorex.mechanism.ExpiringValue;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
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

import slimeknights.mantle.data.loadable.field.RecordField;
import slimeknights.mantle.data.loadable.primitive.IntLoadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;

public record PersistentTickModule(String key, int intervalTicks,
                                   @Nullable PersistentTickModule.Config common,
                                   @Nullable PersistentTickModule.AccumulatorConfig accumulator,
                                   ModifierCondition<IToolStackView> condition,
                                   @Nullable List<String> parameter)
        implements ModifierModule, SelfArmorTickHook, IAccumulatable<PersistentTickModule.Accumulator> {
    /**
     * Fields shared by all three record shapes, so they read and write the same JSON keys.
     */
    private static final RecordField<String, PersistentTickModule> KEY_FIELD = StringLoadable.DEFAULT.requiredField("key", PersistentTickModule::key);
    /**
     * FROM_ONE keeps the interval at 1 or more, so the modulo tests against the entity tick
     * counter never divide by zero.
     */
    private static final RecordField<Integer, PersistentTickModule> INTERVAL_FIELD = IntLoadable.FROM_ONE.defaultField("interval_ticks", 20, PersistentTickModule::intervalTicks);
    private static final RecordField<ModifierCondition<IToolStackView>, PersistentTickModule> CONDITION_FIELD = ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, PersistentTickModule::condition);
    private static final RecordField<List<String>, PersistentTickModule> PARAMETER_FIELD = StringLoadable.DEFAULT.list(0).nullableField("parameter", PersistentTickModule::parameter);
    /**
     * Nested shape, where common and accumulator are separate optional objects; either, both or
     * neither may be present.
     */
    public static final RecordLoadable<PersistentTickModule> STANDARD = RecordLoadable.create(
            KEY_FIELD, INTERVAL_FIELD,
            Config.LOADER.nullableField("common", PersistentTickModule::common),
            AccumulatorConfig.LOADER.nullableField("accumulator", PersistentTickModule::accumulator),
            CONDITION_FIELD, PARAMETER_FIELD, PersistentTickModule::new);
    /**
     * Flat shape: top-level formula and expiry_ticks become a Config in the common slot, with no
     * accumulator.
     */
    private static final RecordLoadable<PersistentTickModule> COMMON = RecordLoadable.create(KEY_FIELD, INTERVAL_FIELD,
            Formula.LOADER.requiredField("formula", module -> module.common != null ? module.common.formula : null),
            IntOrFormula.LOADER.nullableField("expiry_ticks", module -> module.common != null ? module.common.expiryTicks : null),
            CONDITION_FIELD, PARAMETER_FIELD, (key, interval, formula, expiryTicks, condition, parameter) ->
                    new PersistentTickModule(key, interval, new Config(formula, expiryTicks), null, condition, parameter));
    /**
     * Flat accumulator shape: top-level loop, formula and expiry_ticks become an
     * AccumulatorConfig, with no common config.
     */
    private static final RecordLoadable<PersistentTickModule> ACCUMULATOR = RecordLoadable.create(KEY_FIELD, INTERVAL_FIELD,
            Config.LOADER.nullableField("loop", module -> module.accumulator != null ? module.accumulator.loop : null),
            Formula.LOADER.requiredField("formula", module -> module.accumulator != null ? module.accumulator.formula : null),
            IntOrFormula.LOADER.nullableField("expiry_ticks", module -> module.accumulator != null ? module.accumulator.expiryTicks : null),
            CONDITION_FIELD, PARAMETER_FIELD, (key, interval, loop, formula, expiryTicks, condition, parameter) ->
                    new PersistentTickModule(key, interval, null, new AccumulatorConfig(loop, formula, expiryTicks), condition, parameter));

    /**
     * Combines the nested and both flat shapes behind one loader; getLoader returns this combined
     * loader, not STANDARD alone.
     */
    public static final DynamicModuleLoader<PersistentTickModule> LOADER = DynamicModuleLoader
            .of(STANDARD, COMMON, ACCUMULATOR);
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.SELF_ARMOR_TICK);

    @Nonnull
    @Override
    public RecordLoadable<PersistentTickModule> getLoader() {
        return LOADER;
    }

    @Nonnull
    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    /**
     * One manager shared by every instance of this module, keyed by module instance, so each
     * module config gets its own stack. current needs an earlier add for the same key, because
     * otherwise map.get yields no stack.
     */
    private static final IAccumulatorManager<Accumulator> MANAGER = new AbstractAccumulatorManager<>() {
        @Override
        public IAccumulatorStack<Accumulator> add(IAccumulatable<Accumulator> key) {
            var s = map.computeIfAbsent(key, k -> new TickStack());
            s.add();
            return s;
        }

        @Override
        public Accumulator current(IAccumulatable<Accumulator> key) {
            return map.get(key).current();
        }
    };

    /**
     * Each add pushes a brand-new Accumulator, so totals, value, expiry and init never carry over
     * from the previous push.
     */
    private static class TickStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<Accumulator> {
        @Override
        public void add() {
            stack.push(new Accumulator());
        }
    }

    @Override
    public IAccumulatorManager<Accumulator> getManager() {
        return MANAGER;
    }

    @Override
    public void onSelfArmorTick(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull EquipmentSlot slot, @Nonnull LivingEntity entity, @Nonnull AccumulatorHandler handler, @Nullable ItemStack stack) {
        // A failing condition skips everything, including registering with the handler, so this
        // piece adds nothing to the accumulated total.
        if (!this.condition.matches(tool, modifier)) return;
        // capture runs only when tryAdd reports true; capture also returns early once init is set,
        // so repeat calls on the same Accumulator do nothing.
        if (handler.tryAdd(this)) capture(entity, modifier);
        Accumulator acc = MANAGER.current(this);
        float level = modifier.getEffectiveLevel();
        // Parameter layout for the tick formulas: slot 0 is the value being transformed (later
        // reused for expiry), slot 1 is this modifier's effective level, and slots 2 and up hold
        // provider fields.
        acc.parameter[1] = level;
        if (acc.extraLen > 0) {
            // Extras are rebuilt each time because tool and modifier differ from piece to piece.
            // Providers get the real tool with false here, unlike apply.
            acc.extra.reset();
            for (ParameterProvider p : acc.providers) {
                p.pushTo(acc.extra, tool, modifier, acc.ctx, false);
            }
            acc.extra.tryCopy(acc.parameter,2);
        }
        if (this.common != null) {
            ModDataNBT data = tool.getPersistentData();
            int offset = data.getInt(acc.offsetKey);
            // Staggering applies only to intervals above 4 in common mode; shorter intervals use
            // whatever offset is already stored, or 0 if none.
            if (this.intervalTicks > 4) {
                // A stored offset of 0 means none has been chosen, so offsets are saved as
                // 1..interval and interval is mapped back to 0. Example: interval 20 and offset 7
                // fire at ticks 7, 27, 47; a stored 20 fires when f_19797_ % 20 == 0.
                if (offset == 0) {
                    offset = TCAE.RANDOM.nextInt(this.intervalTicks) + 1;
                    data.putInt(acc.offsetKey, offset);
                }
                if (offset == this.intervalTicks) offset = 0;
            }
            if (entity.f_19797_ % this.intervalTicks == offset) {
                CompoundTag tag = data.getCompound(acc.dataKey);
                // When m_128456_ is true, a fresh ExpiringValue is used instead of decoding the
                // tag.
                ExpiringValue e = tag.m_128456_() ? new ExpiringValue() : ExpiringValue.fromNBT(tag);
                ExpiringValue.FloatView view = e.getView(acc.gameTime);
                float value = view.value();
                int expiry = view.ticks();
                acc.parameter[0] = value;
                // The formula gets the current value in slot 0 and its result replaces it; slot 0
                // is then overwritten with the remaining ticks for the expiry formula.
                value = FormulaUtil.accept(this.common.formula.get(), value, acc.parameter);
                acc.parameter[0] = expiry;
                // -1 is passed as the default. Only a non-negative result is turned from relative
                // into absolute time: gameTime 1000 plus 200 gives 1200.
                expiry = FormulaUtil.acceptInt(this.common.expiryTicks, -1, acc.parameter);
                if (expiry >= 0) expiry += acc.gameTime;
                // NBT is rewritten only when update reports a change.
                if (e.update(value, expiry))
                    data.put(acc.dataKey, e.toNBT());
            }
        }
        // canApply is false when the accumulator did not land on its tick, so off-tick pieces add
        // neither level nor loop results.
        if (this.accumulator != null && acc.canApply) {
            acc.totalLevel += level;
            Config loop = this.accumulator.loop;
            if (loop != null) {
                // The loop formula folds across pieces within the same tick. Each call receives
                // the running value and its result becomes the new running value, and likewise for
                // expiry, whose default is the current running expiry.
                acc.parameter[0] = acc.value;
                acc.value = FormulaUtil.accept(this.accumulator.loop.formula.get(), acc.value, acc.parameter);
                acc.parameter[0] = acc.expiry;
                acc.expiry = FormulaUtil.acceptInt(this.accumulator.loop.expiryTicks, acc.expiry, acc.parameter);
            }
        }
    }

    /**
     * Sets up the current Accumulator once. It decides whether accumulator mode fires this tick
     * and prepares what apply later needs.
     */
    private void capture(LivingEntity entity, ModifierEntry modifier) {
        Accumulator acc = MANAGER.current(this);
        // init is set before the accumulator tick check, so an Accumulator rejected below keeps
        // canApply false and is never set up again.
        if (acc.init || !acc.canApply) return;
        acc.init = true;
        acc.offsetKey = modifier.getId().m_266382_("_offset");
        acc.key = this.key;
        // Game time is read once per Accumulator and cast to int; every expiry computed from it
        // adds to this value.
        acc.gameTime = (int) entity.m_9236_().m_46467_();
        acc.dataKey = PersistentDataKeyCache.get(this.key).data();
        acc.providers = ModuleUtil.collectProviders(this, modifier, this.parameter);
        for (ParameterProvider p : acc.providers) {
            // Each provider receives the running field count and returns the new total. For
            // example, providers of 2 and 3 fields give extraLen 5.
            acc.extraLen = p.fieldCount(acc.extraLen);
        }
        // Two fixed slots plus provider fields; see the layout described in onSelfArmorTick.
        acc.parameter = new double[2 + acc.extraLen];
        if (acc.extraLen > 0) {
            acc.extra = new Parameter(acc.extraLen);
            // The context exposes only the holder entity, because providers run without a tool
            // when apply calls them.
            acc.ctx = new IContext() {
                @Override
                public LivingEntity holder() {
                    return entity;
                }
            };
        }
        if (this.accumulator != null) {
            // Accumulator mode stores its offset and its value on the entity's persistent
            // capability, not on any one tool, so all pieces share one schedule.
            ModDataNBT data = PersistentDataCapability.getOrWarn(entity);
            int offset = data.getInt(acc.offsetKey);
            // Unlike common mode, the offset is randomized for every interval length, including
            // ones of 4 or less.
            if (offset == 0) {
                offset = TCAE.RANDOM.nextInt(this.intervalTicks) + 1;
                data.putInt(acc.offsetKey, offset);
            }
            if (offset == this.intervalTicks) offset = 0;
            // Off-tick captures switch off the whole Accumulator for this push. Both the tick
            // accumulation and apply then do nothing.
            if (entity.f_19797_ % this.intervalTicks != offset) {
                acc.canApply = false;
                return;
            }
            acc.data = data;
            acc.entity = entity;
            // Three fixed slots: stored value or expiry, accumulated value or expiry, and total
            // level, then provider fields starting at index 3.
            acc.aParameter = new double[3 + acc.extraLen];
            acc.formula = this.accumulator.formula;
            acc.expiryFormula = this.accumulator.expiryTicks;
        } else acc.canApply = false;
    }

    /**
     * Per-tick state shared by all pieces of one module instance, filled by capture and the tick
     * hook, then used once by apply.
     */
    public static class Accumulator implements IAccumulator {
        /**
         * Set by the first capture, so later pieces in the same push reuse the setup.
         */
        private boolean init;
        /**
         * Cleared when there is no accumulator config or the tick is off-schedule; gates
         * accumulation in the tick hook and in apply.
         */
        private boolean canApply = true;
        private ModDataNBT data;
        private LivingEntity entity;
        private ResourceLocation dataKey;
        private ResourceLocation offsetKey;
        private String key;
        private int gameTime;
        private List<ParameterProvider> providers;
        private double[] parameter;
        private double[] aParameter;
        private Parameter extra;
        private IContext ctx;
        /**
         * Running loop results. Both start at 0 and are folded per piece only when a loop config
         * exists.
         */
        private float value = 0;
        private int expiry = 0;
        private int extraLen = 0;
        /**
         * Sum of effective levels from every matching piece that reached the accumulator step; it
         * goes into aParameter[2].
         */
        private float totalLevel = 0;
        private Formula formula;
        private IntOrFormula expiryFormula;

        @Override
        public void apply() {
            // Nothing is written unless capture ran and the tick matched the stored offset.
            if (!init || !canApply) return;
            CompoundTag tag = data.getCompound(dataKey);
            ExpiringValue e = tag.m_128456_() ? new ExpiringValue() : ExpiringValue.fromNBT(tag);
            ExpiringValue.FloatView view = e.getView(gameTime);
            float value = view.value();
            int expiry = view.ticks();
            aParameter[2] = totalLevel;
            if (extra != null) {
                extra.reset();
                for (ParameterProvider p : providers) {
                    // Providers are called with no tool or modifier and true, and the context
                    // supplies the entity, because this runs once for all pieces.
                    p.pushTo(extra, null, null, ctx, true);
                }
                extra.tryCopy(aParameter, 3);
            }
            aParameter[0] = value;
            aParameter[1] = this.value;
            // The final formula sees the stored value alongside the folded loop value. The second
            // pass does the same for expiry, using the stored remaining ticks and the folded loop
            // expiry.
            value = FormulaUtil.accept(this.formula.get(), value, aParameter);
            aParameter[0] = expiry;
            aParameter[1] = this.expiry;
            expiry = FormulaUtil.acceptInt(this.expiryFormula, -1, aParameter);
            // Same relative-to-absolute step as common mode; a negative expiry is stored
            // unchanged.
            if (expiry >= 0) expiry += gameTime;
            if (e.update(value, expiry)) {
                data.put(dataKey, e.toNBT());
                // Only players are marked in the client-side cache, keyed by their m_20148_ and
                // this module's key, and only when the stored value changed.
                if (entity instanceof Player player)
                    PlayerPersistentDataCache.mark(player.m_20148_(), key);
            }
        }
    }

    /**
     * One formula plus an optional expiry. It is used as the common config and as the
     * accumulator's loop.
     */
    public record Config(Formula formula,
                         @Nullable IntOrFormula expiryTicks) {
        static final RecordLoadable<Config> LOADER = RecordLoadable.create(
                Formula.LOADER.requiredField("formula", Config::formula),
                IntOrFormula.LOADER.nullableField("expiry_ticks", Config::expiryTicks), Config::new);
    }

    /**
     * Final formula and expiry for accumulator mode; loop is optional and, if absent, value and
     * expiry stay 0 in the parameters.
     */
    public record AccumulatorConfig(@Nullable Config loop,
                                    Formula formula,
                                    @Nullable IntOrFormula expiryTicks) {
        static final RecordLoadable<AccumulatorConfig> LOADER = RecordLoadable.create(
                Config.LOADER.nullableField("loop", AccumulatorConfig::loop),
                Formula.LOADER.requiredField("formula", AccumulatorConfig::formula),
                IntOrFormula.LOADER.nullableField("expiry_ticks", AccumulatorConfig::expiryTicks), AccumulatorConfig::new);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unused")
    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json;

        private Builder() {
            this.json = JsonBuilder.object();
            // The type id is written first so every built object carries it.
            json.add("type", "tconarmorex:persistent_tick");
        }

        public Builder self() {
            return this;
        }

        public Builder key(String key) {
            json.add("key", key);
            return self();
        }

        public Builder intervalTicks(int v) {
            json.add("interval_ticks", v);
            return self();
        }

        public Builder condition(JsonObject c) {
            json.add("condition", c);
            return self();
        }

        /**
         * Names are appended in the order given into a "parameter" array.
         */
        public Builder parameter(String... names) {
            var array = json.array("parameter");
            for (String n : names) array.add(n);
            return self();
        }

        /**
         * Opens a "common" sub-object; its setters write there, and end returns this builder.
         */
        public Common common() {
            return new Common(json.object("common"), this);
        }

        public Accumulator accumulator() {
            return new Accumulator(json.object("accumulator"), this);
        }

        public JsonObject get() {
            return json.end().get();
        }

        public final class Common implements IStreamBuilder<Common> {
            private final JsonBuilder.JsonObjectBuilder<?> obj;
            private final Builder parent;

            private Common(JsonBuilder.JsonObjectBuilder<?> obj, Builder parent) {
                this.obj = obj;
                this.parent = parent;
            }

            public Common self() {
                return this;
            }

            public Common formula(String rl) {
                this.obj.add("formula", rl);
                return self();
            }

            public Common expiryTicks(String rl) {
                this.obj.add("expiry_ticks", rl);
                return self();
            }

            public Common expiryTicks(int v) {
                this.obj.add("expiry_ticks", v);
                return self();
            }

            /**
             * Opens the "accumulator" object on the root json, not inside "common", and keeps the
             * top-level Builder as parent.
             */
            public Accumulator accumulator() {
                return new Accumulator(json.object("accumulator"), parent);
            }

            public Builder end() {
                return parent;
            }

            public JsonObject get() {
                // Ends and returns the root json object, not just this sub-object; Accumulator.get
                // and Loop.get do the same.
                return json.end().get();
            }
        }

        public final class Accumulator implements IStreamBuilder<Accumulator> {
            private final JsonBuilder.JsonObjectBuilder<?> acc;
            private final Builder parent;

            private Accumulator(JsonBuilder.JsonObjectBuilder<?> acc, Builder parent) {
                this.acc = acc;
                this.parent = parent;
            }

            public Accumulator self() {
                return this;
            }

            public Accumulator formula(String rl) {
                this.acc.add("formula", rl);
                return self();
            }

            public Accumulator expiryTicks(String rl) {
                this.acc.add("expiry_ticks", rl);
                return self();
            }

            public Accumulator expiryTicks(int v) {
                this.acc.add("expiry_ticks", v);
                return self();
            }

            public Loop loop() {
                // The loop object is nested inside "accumulator", and its end returns this
                // Accumulator builder so chaining can continue.
                return new Loop(acc.object("loop"), this);
            }

            public Builder end() {
                return parent;
            }

            public JsonObject get() {
                return json.end().get();
            }

            public final class Loop implements IStreamBuilder<Loop> {
                private final JsonBuilder.JsonObjectBuilder<?> lp;
                private final Accumulator parent;

                private Loop(JsonBuilder.JsonObjectBuilder<?> lp, Accumulator parent) {
                    this.lp = lp;
                    this.parent = parent;
                }

                public Loop self() {
                    return this;
                }

                public Loop formula(String rl) {
                    this.lp.add("formula", rl);
                    return self();
                }

                public Loop expiryTicks(String rl) {
                    this.lp.add("expiry_ticks", rl);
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
}
