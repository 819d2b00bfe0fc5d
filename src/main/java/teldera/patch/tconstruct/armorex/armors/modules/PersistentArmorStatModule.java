/*
 * Modifier module that, when armor stats are consumed during a hurt event, rewrites one stat
 * through formulas driven by a stored value with an expiry. The value is kept either on the tool
 * itself (the common path) or on the wearer (the accumulator path). onArmorStatConsumed filters by
 * condition and damage predicate and sets up a per-module Accumulator once through capture. It
 * then applies the common path at once and folds each contributing modifier's level and loop
 * formula into that accumulator; Accumulator.apply applies the summed result and stores the next
 * value on the entity. addTooltip re-evaluates the stored values to show the current bonus,
 * Builder emits matching JSON, and all accumulator state is reached through one static MANAGER.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import teldera.patch.tconstruct.armorex.armors.DynamicModuleLoader;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.cache.ModifierComponents;
import teldera.patch.tconstruct.armorex.cache.both.PersistentDataKeyCache;
import teldera.patch.tconstruct.armorex.cache.client.ComponentCache;
import teldera.patch.tconstruct.armorex.cache.client.PlayerPersistentDataCache;
import teldera.patch.tconstruct.armorex.cache.client.TimeCache;
import teldera.patch.tconstruct.armorex.mechanism.AttributeEntry;
import teldera.patch.tconstruct.armorex.mechanism.ExpiringValue;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.respchain.AbstractAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.contexts.LivingHurtContext;
import teldera.patch.tconstruct.armorex.respchain.hooks.ArmorStatHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.PlayerLoginHook;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.IntOrFormula;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.JsonBuilder.JsonArrayBuilder;
import teldera.patch.tconstruct.armorex.util.JsonBuilder.JsonObjectBuilder;
import teldera.patch.tconstruct.armorex.util.JsonBuilder.JsonRootBuilder;
import teldera.patch.tconstruct.armorex.util.LazyFormat;
import teldera.patch.tconstruct.armorex.util.Operation;
import teldera.patch.tconstruct.armorex.util.StatField;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.mantle.data.loadable.field.RecordField;
import slimeknights.mantle.data.loadable.primitive.BooleanLoadable;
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
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;

/**
 * common and accumulator are independent: either, both or neither may be set, and each branch
 * below runs only when its config is non-null. parameter lists extra parameter providers gathered
 * by ModuleUtil, and format overrides the stat's default number format in tooltips.
 */
public record PersistentArmorStatModule(String key, IJsonPredicate<DamageSource> predicate, StatField stat, Operation target, @Nullable Config common,
                                        @Nullable AccumulatorConfig accumulator, ModifierCondition<IToolStackView> condition, @Nullable LazyFormat format,
                                        @Nullable List<String> parameter)
        implements ModifierModule, ArmorStatHook, TooltipModifierHook, PlayerLoginHook, IAccumulatable<PersistentArmorStatModule.Accumulator> {

    /**
     * These shared field definitions are reused by all three loaders, so key, predicate, stat,
     * target, condition, format and parameter read the same way in every layout.
     */
    private static final RecordField<String, PersistentArmorStatModule> KEY_FIELD = StringLoadable.DEFAULT.requiredField("key", PersistentArmorStatModule::key);
    private static final RecordField<IJsonPredicate<DamageSource>, PersistentArmorStatModule> PREDICATE_FIELD = DamageSourcePredicate.LOADER.nullableField("predicate", PersistentArmorStatModule::predicate);
    private static final RecordField<StatField, PersistentArmorStatModule> STAT_FIELD = StatField.LOADER.requiredField("stat", PersistentArmorStatModule::stat);
    private static final RecordField<Operation, PersistentArmorStatModule> TARGET_FIELD = Operation.LOADER.requiredField("target", PersistentArmorStatModule::target);
    /**
     * A missing condition falls back to ANY_TOOL.
     */
    private static final RecordField<ModifierCondition<IToolStackView>, PersistentArmorStatModule> CONDITION_FIELD = ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, PersistentArmorStatModule::condition);
    private static final RecordField<LazyFormat, PersistentArmorStatModule> FORMAT_FIELD = LazyFormat.LOADER.nullableField("format", PersistentArmorStatModule::format);
    private static final RecordField<List<String>, PersistentArmorStatModule> PARAMETER_FIELD = StringLoadable.DEFAULT.list(0).nullableField("parameter", PersistentArmorStatModule::parameter);

    /**
     * STANDARD reads common and accumulator as nested objects, so one module can carry both;
     * Builder writes this layout.
     */
    public static final RecordLoadable<PersistentArmorStatModule> STANDARD = RecordLoadable.create(
            KEY_FIELD, PREDICATE_FIELD, STAT_FIELD, TARGET_FIELD,
            Config.LOADER.nullableField("common", PersistentArmorStatModule::common),
            AccumulatorConfig.LOADER.nullableField("accumulator", PersistentArmorStatModule::accumulator),
            CONDITION_FIELD, FORMAT_FIELD, PARAMETER_FIELD,
            PersistentArmorStatModule::new);

    /**
     * COMMON reads the common settings flat at the top level and always builds a module with a
     * null accumulator. Unlike Config.LOADER it requires formula. When writing, each getter pulls
     * the value back out of common, giving null or false if common is absent.
     */
    private static final RecordLoadable<PersistentArmorStatModule> COMMON = RecordLoadable.create(
            KEY_FIELD, PREDICATE_FIELD, STAT_FIELD, TARGET_FIELD,
            Formula.LOADER.requiredField("formula", m -> m.common != null ? m.common.formula() : null),
            IntOrFormula.LOADER.nullableField("expiry_ticks", m -> m.common != null ? m.common.expiryTicks() : null),
            BooleanLoadable.INSTANCE.defaultField("show_expiry", false, m -> m.common != null && m.common.showExpiry()),
            Formula.LOADER.requiredField("applier", m -> m.common != null ? m.common.applier() : null),
            Formula.LOADER.nullableField("tooltip", m -> m.common != null ? m.common.tooltip() : null),
            CONDITION_FIELD, FORMAT_FIELD, PARAMETER_FIELD,
            (key, predicate, stat, target, formula, expiryTicks, showExpiry, applier, tooltip, condition, format, parameter) -> new PersistentArmorStatModule(key, predicate, stat, target,
                    new Config(formula, expiryTicks, showExpiry, applier, tooltip), null, condition, format, parameter));

    /**
     * ACCUMULATOR does the same for the accumulator settings, including the optional loop object,
     * and always leaves common null.
     */
    private static final RecordLoadable<PersistentArmorStatModule> ACCUMULATOR = RecordLoadable.create(
            KEY_FIELD, PREDICATE_FIELD, STAT_FIELD, TARGET_FIELD,
            LoopConfig.LOADER.nullableField("loop", m -> m.accumulator != null ? m.accumulator.loop() : null),
            Formula.LOADER.requiredField("formula", m -> m.accumulator != null ? m.accumulator.formula() : null),
            IntOrFormula.LOADER.nullableField("expiry_ticks", m -> m.accumulator != null ? m.accumulator.expiryTicks() : null),
            BooleanLoadable.INSTANCE.defaultField("show_expiry", false, m -> m.accumulator != null && m.accumulator.showExpiry()),
            Formula.LOADER.requiredField("applier", m -> m.accumulator != null ? m.accumulator.applier() : null),
            Formula.LOADER.nullableField("tooltip", m -> m.accumulator != null ? m.accumulator.tooltip() : null),
            CONDITION_FIELD, FORMAT_FIELD, PARAMETER_FIELD,
            (key, predicate, stat, target, loop, formula, expiryTicks, showExpiry, applier, tooltip, condition, format, parameter) -> new PersistentArmorStatModule(key, predicate, stat, target,
                    null, new AccumulatorConfig(loop, formula, expiryTicks, showExpiry, applier, tooltip), condition, format, parameter));

    /**
     * A single loader is built over the three layouts, and getLoader returns it.
     */
    public static final DynamicModuleLoader<PersistentArmorStatModule> LOADER = DynamicModuleLoader.of(STANDARD, COMMON, ACCUMULATOR);

    /**
     * The hook list matches the three hook interfaces this record implements: armor stat, tooltip
     * and player login.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.ARMOR_STAT, ModifierHooks.TOOLTIP, Hooks.PLAYER_LOGIN);

    @Nonnull
    @Override
    public RecordLoadable<PersistentArmorStatModule> getLoader() { return LOADER; }

    @Nonnull
    @Override
    public List<ModuleHook<?>> getDefaultHooks() { return DEFAULT_HOOKS; }

    /**
     * Settings of the common path, whose state lives in the tool's persistent data. formula gives
     * the next stored value and expiryTicks its lifetime; applier turns the stored value into the
     * stat change, and tooltip, when set, replaces applier for display only.
     */
    public record Config(@Nullable Formula formula, @Nullable IntOrFormula expiryTicks, boolean showExpiry,
                         Formula applier, @Nullable Formula tooltip) {
        static final RecordLoadable<Config> LOADER = RecordLoadable.create(
                Formula.LOADER.nullableField("formula", Config::formula),
                IntOrFormula.LOADER.nullableField("expiry_ticks", Config::expiryTicks),
                BooleanLoadable.INSTANCE.defaultField("show_expiry", false, Config::showExpiry),
                Formula.LOADER.requiredField("applier", Config::applier),
                Formula.LOADER.nullableField("tooltip", Config::tooltip),
                Config::new);
    }

    /**
     * Run once per contributing modifier on the accumulator's running value and expiry, before
     * apply reads them.
     */
    public record LoopConfig(Formula formula, IntOrFormula expiryTicks) {
        static final RecordLoadable<LoopConfig> LOADER = RecordLoadable.create(
                Formula.LOADER.requiredField("formula", LoopConfig::formula),
                IntOrFormula.LOADER.nullableField("expiry_ticks", LoopConfig::expiryTicks),
                LoopConfig::new);
    }

    /**
     * Settings of the accumulator path, whose state lives in the wearer's persistent data; its
     * formula sees both the stored value and the running value built by loop.
     */
    public record AccumulatorConfig(@Nullable LoopConfig loop, Formula formula, @Nullable IntOrFormula expiryTicks,
                                    boolean showExpiry, Formula applier, @Nullable Formula tooltip) {
        static final RecordLoadable<AccumulatorConfig> LOADER = RecordLoadable.create(
                LoopConfig.LOADER.nullableField("loop", AccumulatorConfig::loop),
                Formula.LOADER.requiredField("formula", AccumulatorConfig::formula),
                IntOrFormula.LOADER.nullableField("expiry_ticks", AccumulatorConfig::expiryTicks),
                BooleanLoadable.INSTANCE.defaultField("show_expiry", false, AccumulatorConfig::showExpiry),
                Formula.LOADER.requiredField("applier", AccumulatorConfig::applier),
                Formula.LOADER.nullableField("tooltip", AccumulatorConfig::tooltip),
                AccumulatorConfig::new);
    }

    /**
     * State for one module during one hurt event, filled by capture and onArmorStatConsumed and
     * consumed by apply. parameter feeds formula and expiry formulas, with input at 0, level at 1
     * and extras from 2. aParameter feeds appliers, with three fixed slots and extras from 3.
     */
    public static class Accumulator implements IAccumulator {
        /**
         * init is set by capture so set-up runs once per accumulator.
         */
        private boolean init;
        /**
         * canApply is cleared when the module has no accumulator config, which turns apply into a
         * no-op.
         */
        private boolean canApply = true;
        private AttributeEntry attr;
        private int statIndex;
        private Operation op;
        private ResourceLocation dataKey;
        private LivingEntity entity;
        private String key;
        private int gameTime;
        private List<ParameterProvider> providers;
        private double[] parameter, aParameter;
        private Parameter extra;
        private IContext ctx;
        /**
         * value and expiry are the running results of the loop formulas and start at 0; totalLevel
         * sums the effective level of every contributing modifier.
         */
        private float value = 0.0f;
        private int expiry = 0;
        private int extraLen = 0;
        private float totalLevel = 0.0f;

        private Formula applier;
        private Formula formula;
        private IntOrFormula expiryFormula;

        @Override
        public void apply() {
            if (!init || !canApply) {
                return;
            }

            // The entity's data is read, not the tool's, so accumulator state follows the wearer.
            ModDataNBT data = PersistentDataCapability.getOrWarn(entity);
            CompoundTag tag = data.getCompound(dataKey);
            // When m_128456_ reports true for the stored tag a fresh ExpiringValue stands in;
            // otherwise the stored one is parsed.
            ExpiringValue e = tag.m_128456_() ? new ExpiringValue() : ExpiringValue.fromNBT(tag);

            // The view is taken at the game time captured in capture and gives the current stored
            // value and its remaining ticks.
            ExpiringValue.FloatView view = e.getView(gameTime);
            float value = view.value();
            int expiry = view.ticks();

            float statValue = attr.get(op.ordinal(), statIndex);
            // Slot 2 carries the summed level of all contributing modifiers, whereas the common
            // path passes a single modifier's level.
            aParameter[2] = totalLevel;

            // Extras are pushed again here with null tool and modifier and the true flag, since
            // apply runs once for the whole stack. They are copied from slot 3 so slots 0 to 2
            // stay intact.
            if (extraLen > 0) {
                extra.reset();
                for (ParameterProvider p : providers) {
                    p.pushTo(extra, null, null, ctx, true);
                }
                extra.tryCopy(aParameter, 3);
            }
            // The applier gets the current stat in slot 0 and the stored value in slot 1. For
            // example, an applier that adds its two inputs turns stat 10 and stored 4 into 14,
            // which op.applyTo writes back.
            aParameter[0] = statValue;
            aParameter[1] = value;
            statValue = FormulaUtil.accept(applier, statValue, aParameter);
            op.applyTo(attr, statIndex, statValue);

            // The same slots are reused for the next stored value: slot 0 holds the stored value
            // and slot 1 the loop's running value.
            aParameter[0] = value;
            aParameter[1] = this.value;
            value = FormulaUtil.accept(formula.get(), value, aParameter);
            // For expiry, slot 0 is the remaining ticks and slot 1 the loop's running expiry, with
            // -1 handed to acceptInt as the fallback.
            aParameter[0] = expiry;
            aParameter[1] = this.expiry;
            expiry = FormulaUtil.acceptInt(expiryFormula, -1, aParameter);
            // A non-negative result counts relative ticks and becomes absolute by adding gameTime,
            // so 100 at game time 5000 stores 5100. Negative results are kept as they are.
            if (expiry >= 0) {
                expiry += gameTime;
            }

            // Data is written only when update reports a change, and players are then marked in
            // PlayerPersistentDataCache under key, which addTooltip reads for the accumulator
            // line.
            if (e.update(value, expiry)) {
                data.put(dataKey, e.toNBT());
                if (entity instanceof Player player) {
                    PlayerPersistentDataCache.mark(player.m_20148_(), key);
                }
            }
        }
    }

    /**
     * add pushes a fresh Accumulator, so every stack entry starts with clean state and init false.
     */
    private static class StatStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<Accumulator> {
        @Override
        public void add() { stack.push(new Accumulator()); }
    }

    private static final IAccumulatorManager<Accumulator> MANAGER = new AbstractAccumulatorManager<>() {
        @Override
        public IAccumulatorStack<Accumulator> add(IAccumulatable<Accumulator> key) {
            // A stack is created on the first add for a key; later adds push onto that same stack.
            IAccumulatorStack<Accumulator> s = map.computeIfAbsent(key, k -> new StatStack());
            s.add();
            return s;
        }

        @Override
        public Accumulator current(IAccumulatable<Accumulator> key) {
            // Requires add to have run for this key before; it returns the top of that key's
            // stack.
            return map.get(key).current();
        }
    };

    @Override
    public IAccumulatorManager<Accumulator> getManager() { return MANAGER; }

    @Override
    public void onPlayerLogin(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull Player player, @Nonnull AccumulatorHandler handler, @Nullable ItemStack stack) {
        // Runs only when the f_46443_ flag of the player's m_9236_ is false. It marks the player's
        // entry under key in PlayerPersistentDataCache, the same marking apply does after storing
        // a new value.
        if (!player.m_9236_().f_46443_) {
            PlayerPersistentDataCache.mark(player.m_20148_(), key);
        }
    }

    @Override
    public void onArmorStatConsumed(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull LivingHurtContext ctx, @Nonnull AttributeEntry attr, @Nonnull AccumulatorHandler handler) {
        if (!condition.matches(tool, modifier)) return;
        // A null predicate lets every damage source through.
        if (predicate != null && !predicate.matches(ctx.source())) return;
        // When tryAdd accepts this module, a new accumulator was pushed and capture prepares it;
        // otherwise the current one is reused as it stands.
        if (handler.tryAdd(this)) {
            capture(attr, ctx, modifier);
        }

        // Relies on capture having run for this accumulator, since the parameter arrays are only
        // allocated there.
        Accumulator acc = MANAGER.current(this);
        float level = modifier.getEffectiveLevel();
        // parameter slot 1 carries this modifier's own effective level. Extras are pushed with the
        // real tool and modifier and the false flag, then copied into both arrays at their own
        // offsets.
        acc.parameter[1] = level;
        if (acc.extraLen > 0) {
            acc.extra.reset();
            for (ParameterProvider p : acc.providers) {
                p.pushTo(acc.extra, tool, modifier, ctx, false);
            }
            acc.extra.tryCopy(acc.parameter, 2);
            acc.extra.tryCopy(acc.aParameter, 3);
        }

        // The common path is applied immediately for each matching modifier, with its state on the
        // tool.
        if (common != null) {
            ModDataNBT data = tool.getPersistentData();
            CompoundTag tag = data.getCompound(acc.dataKey);
            ExpiringValue e = tag.m_128456_() ? new ExpiringValue() : ExpiringValue.fromNBT(tag);

            ExpiringValue.FloatView view = e.getView(acc.gameTime);
            float value = view.value();
            int expiry = view.ticks();

            // The applier gets the stat for target in slot 0, the stored value in slot 1 and this
            // modifier's level in slot 2.
            float statValue = attr.get(target.ordinal(), acc.statIndex);
            acc.aParameter[0] = statValue;
            acc.aParameter[1] = value;
            acc.aParameter[2] = level;

            statValue = FormulaUtil.accept(common.applier.get(), statValue, acc.aParameter);
            target.applyTo(attr, acc.statIndex, statValue);

            // The next stored value comes from formula with the stored value in slot 0 and the
            // level in slot 1.
            acc.parameter[0] = value;
            value = FormulaUtil.accept(common.formula, value, acc.parameter);
            acc.parameter[0] = expiry;
            // Same expiry rule as apply: -1 is the fallback, and a non-negative result is relative
            // and made absolute.
            expiry = FormulaUtil.acceptInt(common.expiryTicks, -1, acc.parameter);
            if (expiry >= 0) {
                expiry += acc.gameTime;
            }

            // The tool's data is written only on change; no player cache is marked, because the
            // tooltip reads tool data directly.
            if (e.update(value, expiry)) {
                data.put(acc.dataKey, e.toNBT());
            }
        }

        // Levels add up across matching modifiers, so two at levels 1 and 2 leave totalLevel 3 for
        // apply.
        if (accumulator != null) {
            acc.totalLevel += level;
            LoopConfig loop = accumulator.loop;
            // With a loop, the running value and expiry are advanced once per matching modifier.
            if (loop != null) {
                acc.parameter[0] = acc.value;
                acc.value = FormulaUtil.accept(loop.formula.get(), acc.value, acc.parameter);
                acc.parameter[0] = acc.expiry;
                // The current acc.expiry is passed as the fallback.
                acc.expiry = FormulaUtil.acceptInt(loop.expiryTicks, acc.expiry, acc.parameter);
            }
        }
    }

    private void capture(AttributeEntry attr, LivingHurtContext ctx, ModifierEntry entry) {
        Accumulator acc = MANAGER.current(this);
        // Returns at once when this accumulator is already set up or disabled, so its state is
        // filled only once.
        if (acc.init || !acc.canApply) return;
        acc.init = true;

        acc.attr = attr;

        LivingEntity entity = ctx.self();
        acc.key = key;
        // The long game time is cast to int for storage in the accumulator.
        acc.gameTime = (int) entity.m_9236_().m_46467_();
        acc.dataKey = PersistentDataKeyCache.get(key).data();
        acc.statIndex = stat.ordinal();

        // Only an accumulator config gives apply its operation, entity and formulas; without one
        // canApply is cleared, apply returns early, and init keeps capture from retrying.
        if (accumulator != null) {
            acc.op = target;

            acc.entity = entity;

            acc.applier = accumulator.applier;
            acc.formula = accumulator.formula;
            acc.expiryFormula = accumulator.expiryTicks;
        } else {
            acc.canApply = false;
        }

        // extraLen is folded through the providers: each gets the running count and returns the
        // new one. For example, a fold ending at 2 gives parameter four slots and aParameter five.
        acc.providers = ModuleUtil.collectProviders(this, entry, parameter);
        for (ParameterProvider p : acc.providers) {
            acc.extraLen = p.fieldCount(acc.extraLen);
        }
        acc.parameter = new double[2 + acc.extraLen];
        acc.aParameter = new double[3 + acc.extraLen];
        // With no extras, extra and ctx stay null, and every use of them is guarded by extraLen >
        // 0.
        if (acc.extraLen == 0) return;
        acc.extra = new Parameter(acc.extraLen);
        acc.ctx = ctx;
    }

    @Override
    public void addTooltip(@Nonnull IToolStackView tool, @Nullable ModifierEntry modifier, @Nullable Player player, @Nonnull List<Component> tooltip, @Nonnull TooltipKey tooltipKey, @Nonnull TooltipFlag tooltipFlag) {
        // A tooltip is shown only with both a modifier entry and a player, and only when the
        // condition matches.
        if (modifier == null || player == null) return;
        if (!condition.matches(tool, modifier)) return;

        List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, this.parameter);
        int extraLen = 0;
        for (ParameterProvider p : providers) {
            extraLen = p.fieldCount(extraLen);
        }
        // The layout mirrors aParameter: slot 0 is the stat, set to 0 here, slot 1 the stored
        // value, slot 2 the level, and extras start at 3.
        double[] parameter = new double[3 + extraLen];
        if (extraLen > 0) {
            Parameter extra = new Parameter(extraLen);
            // The providers get a context whose holder is the viewing player.
            IContext ctx = new IContext() {
                @Override
                public LivingEntity holder() { return player; }
            };
            for (ParameterProvider p : providers) {
                p.pushTo(extra, tool, modifier, ctx, false);
            }
            extra.tryCopy(parameter, 3);
        }
        parameter[0] = 0.0;
        parameter[2] = modifier.getEffectiveLevel();

        Modifier mdf = modifier.getModifier();
        // The target's format for this stat is used unless format is set and yields a non-null
        // value.
        DecimalFormat fmt = target.getFormat(stat);
        if (format != null && format.get() != null) {
            fmt = format.get();
        }
        assert fmt != null;
        ModifierComponents comps = ComponentCache.MODIFIER.get(mdf);
        long gameTime = player.m_9236_().m_46467_();

        if (common != null) {
            // The stored value is read from the tool; nothing is shown when m_128456_ reports true
            // for the tag.
            CompoundTag tag = tool.getPersistentData().getCompound(PersistentDataKeyCache.get(key).data());
            if (!tag.m_128456_()) {
                ExpiringValue.FloatView view = ExpiringValue.fromNBT(tag).getView(gameTime);
                parameter[1] = view.value();

                // tooltip is preferred over applier and is evaluated from 0 against a zero stat.
                // For example, an applier that adds stored 4 to stat 0 displays 4.
                Formula displayFormula = common.tooltip == null ? common.applier : common.tooltip;
                float value = FormulaUtil.accept(displayFormula.get(), 0.0f, parameter);
                // Results of exactly zero add no line.
                if (value != 0.0f) {
                    tooltip.add(mdf.applyStyle(Component.m_237110_("%s %s%s%s",
                            fmt.format(value), comps.source(), stat.key,
                            common.showExpiry ? TimeCache.COUNT_DOWN.ticks(view.ticks()) : "")));
                }
            }
        }

        if (accumulator != null) {
            // The accumulator line reads the player's cached view under key; a null view adds
            // nothing.
            ExpiringValue.FloatView view = PlayerPersistentDataCache.getView(player.m_20148_(), key, gameTime);
            if (view != null) {
                // Slot 2 still holds this single modifier's level, not the summed total that apply
                // uses.
                parameter[1] = view.value();

                Formula displayFormula = accumulator.tooltip == null ? accumulator.applier : accumulator.tooltip;
                float value = FormulaUtil.accept(displayFormula.get(), 0.0f, parameter);
                if (value != 0.0f) {
                    // Unlike the common line, this one is prefixed with the modifier's condition
                    // component.
                    tooltip.add(mdf.applyStyle(Component.m_237110_("%s%s %s%s%s",
                            comps.condition(), fmt.format(value), comps.source(), stat.key,
                            accumulator.showExpiry ? TimeCache.COUNT_DOWN.ticks(view.ticks()) : "")));
                }
            }
        }
    }

    /**
     * Builds JSON in the nested STANDARD layout; the type entry is fixed in the constructor.
     */
    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonObjectBuilder<JsonRootBuilder<JsonObject>> json = JsonBuilder.object();

        private Builder() { json.add("type", "tconarmorex:persistent_armor_stat"); }

        @Override
        public Builder self() { return this; }

        public Builder key(String key) { json.add("key", key); return self(); }
        public Builder predicate(JsonObject p) { json.add("predicate", p); return self(); }
        public Builder stat(String rl) { json.add("stat", rl); return self(); }
        public Builder target(String rl) { json.add("target", rl); return self(); }
        public Builder condition(JsonObject c) { json.add("condition", c); return self(); }
        /**
         * Names are appended to the parameter array in the order given.
         */
        public Builder parameter(String... names) {
            JsonArrayBuilder<JsonObjectBuilder<JsonRootBuilder<JsonObject>>> a = json.array("parameter");
            for (String n : names) a.add(n);
            return self();
        }
        public Builder format(String rl) { json.add("format", rl); return self(); }

        /**
         * common and accumulator open nested objects on the same root json, so get at any level
         * ends the whole root.
         */
        public Cfg common() { return new Cfg(json.object("common"), this); }
        public Accumulator accumulator() { return new Accumulator(json.object("accumulator"), this); }

        public JsonObject get() { return json.end().get(); }

        public final class Cfg implements IStreamBuilder<Cfg> {
            private final JsonObjectBuilder<?> obj;
            private final Builder parent;

            private Cfg(JsonObjectBuilder<?> obj, Builder parent) { this.obj = obj; this.parent = parent; }

            @Override
            public Cfg self() { return this; }

            public Cfg formula(String rl) { obj.add("formula", rl); return self(); }
            /**
             * expiryTicks accepts either a formula string or a fixed int, matching IntOrFormula.
             */
            public Cfg expiryTicks(String rl) { obj.add("expiry_ticks", rl); return self(); }
            public Cfg expiryTicks(int v) { obj.add("expiry_ticks", v); return self(); }
            public Cfg showExpiry(boolean v) { obj.add("show_expiry", v); return self(); }
            public Cfg applier(String rl) { obj.add("applier", rl); return self(); }
            public Cfg tooltip(String rl) { obj.add("tooltip", rl); return self(); }

            /**
             * Opens the accumulator object on the root json, so a chain can move straight from
             * common to accumulator.
             */
            public Accumulator accumulator() { return new Accumulator(Builder.this.json.object("accumulator"), parent); }

            /**
             * Returns to the root builder for the remaining top-level fields.
             */
            public Builder end() { return parent; }
            public JsonObject get() { return Builder.this.json.end().get(); }
        }

        public final class Accumulator implements IStreamBuilder<Accumulator> {
            private final JsonObjectBuilder<?> acc;
            private final Builder parent;

            private Accumulator(JsonObjectBuilder<?> acc, Builder parent) { this.acc = acc; this.parent = parent; }

            @Override
            public Accumulator self() { return this; }

            public Accumulator formula(String rl) { acc.add("formula", rl); return self(); }
            public Accumulator expiryTicks(String rl) { acc.add("expiry_ticks", rl); return self(); }
            public Accumulator expiryTicks(int v) { acc.add("expiry_ticks", v); return self(); }
            public Accumulator showExpiry(boolean v) { acc.add("show_expiry", v); return self(); }
            public Accumulator applier(String rl) { acc.add("applier", rl); return self(); }
            public Accumulator tooltip(String rl) { acc.add("tooltip", rl); return self(); }

            /**
             * The loop object is nested inside the accumulator object.
             */
            public Loop loop() { return new Loop(acc.object("loop"), this); }

            public Builder end() { return parent; }
            public JsonObject get() { return Builder.this.json.end().get(); }

            public final class Loop implements IStreamBuilder<Loop> {
                private final JsonObjectBuilder<?> lp;
                private final Accumulator parent;

                private Loop(JsonObjectBuilder<?> lp, Accumulator parent) { this.lp = lp; this.parent = parent; }

                @Override
                public Loop self() { return this; }

                public Loop formula(String rl) { lp.add("formula", rl); return self(); }
                public Loop expiryTicks(String rl) { lp.add("expiry_ticks", rl); return self(); }
                public Loop expiryTicks(int v) { lp.add("expiry_ticks", v); return self(); }

                /**
                 * Returns to the accumulator builder, not the root.
                 */
                public Accumulator end() { return parent; }
                public JsonObject get() { return Builder.this.json.end().get(); }
            }
        }
    }

    /**
     * Entry point for building module JSON.
     */
    public static Builder builder() { return new Builder(); }
}
