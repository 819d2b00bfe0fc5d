/*
 * Defines a data-driven armor modifier module that, on the around-entity tick hook, gives a mob
 * effect to nearby living entities that pass a range check and either an owned-pet test or an
 * entity predicate. Calls for one module instance share an Accumulator taken from a per-module
 * stack. The call that handler.tryAdd accepts runs capture, which uses the holder's tick count to
 * decide whether this round fires and, if so, stores the effect, target, final formulas, carriages
 * and parameter providers. Every admitted call, including that first one, then adds its modifier
 * level, runs the optional loop formulas to build up duration and amplifier, and feeds the
 * carriages. Accumulator.apply combines these with the target's current effect through the
 * duration and amplifier formulas and applies the result, while a fluent Builder writes the JSON
 * that LOADER reads.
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
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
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
import teldera.patch.tconstruct.armorex.respchain.hooks.TickEntityAroundHook;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.IntOrFormula;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.data.loadable.primitive.BooleanLoadable;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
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
 * Components mirror the JSON keys in LOADER. duration and amplifier are the final formulas used in
 * Accumulator.apply, and loop holds the per-call formulas. entityFilter is only consulted when
 * isTamed is false, and with isTamed false and no filter no entity is ever affected.
 */
public record AreaEffectModule(
        String effectId,
        float effectiveRange,
        IntOrFormula duration,
        IntOrFormula amplifier,
        int intervalTicks,
        @Nullable AreaEffectModule.LoopConfig loop,
        @Nullable IJsonPredicate<LivingEntity> entityFilter,
        boolean isTamed,
        ModifierCondition<IToolStackView> condition,
        @Nullable List<String> parameter,
        @Nullable List<String> carrier
) implements TickEntityAroundHook, ModifierModule, IAccumulatable<AreaEffectModule.Accumulator> {
    /**
     * Optional keys fall back as follows: effective_range to 8 (never negative), interval_ticks to
     * 20 (at least 1, so the modulo in capture never divides by zero), is_tamed to false and
     * condition to any tool. loop, entity_filter, parameter and carrier may be left out.
     */
    public static final RecordLoadable<AreaEffectModule> LOADER = RecordLoadable.create(
            StringLoadable.DEFAULT.requiredField("effect", AreaEffectModule::effectId),
            FloatLoadable.FROM_ZERO.defaultField("effective_range", 8f, AreaEffectModule::effectiveRange),
            IntOrFormula.LOADER.requiredField("duration", AreaEffectModule::duration),
            IntOrFormula.LOADER.requiredField("amplifier", AreaEffectModule::amplifier),
            IntLoadable.FROM_ONE.defaultField("interval_ticks", 20, AreaEffectModule::intervalTicks),
            LoopConfig.LOADER.nullableField("loop", AreaEffectModule::loop),
            LivingEntityPredicate.LOADER.nullableField("entity_filter", AreaEffectModule::entityFilter),
            BooleanLoadable.INSTANCE.defaultField("is_tamed", false, AreaEffectModule::isTamed),
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, AreaEffectModule::condition),
            StringLoadable.DEFAULT.list(0).nullableField("parameter", AreaEffectModule::parameter),
            StringLoadable.DEFAULT.list(0).nullableField("carrier", AreaEffectModule::carrier),
            AreaEffectModule::new);

    /**
     * The constructor writes the type key first, and each setter adds one key named as in LOADER,
     * so get() yields an object LOADER can read once effect, duration and amplifier are set.
     */
    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();

        private Builder() {
            json.add("type", "tconarmorex:area_effect");
        }

        @Override
        public Builder self() {
            return this;
        }

        public Builder effect(String effect) {
            json.add("effect", effect);
            return self();
        }

        public Builder effectiveRange(float v) {
            json.add("effective_range", v);
            return self();
        }

        /**
         * The string overload writes the text as given and the int overload writes a number; both
         * forms are read back by IntOrFormula.LOADER. The same holds for the amplifier overloads.
         */
        public Builder duration(String rl) {
            json.add("duration", rl);
            return self();
        }

        public Builder duration(int v) {
            json.add("duration", v);
            return self();
        }

        public Builder amplifier(String rl) {
            json.add("amplifier", rl);
            return self();
        }

        public Builder amplifier(int v) {
            json.add("amplifier", v);
            return self();
        }

        public Builder intervalTicks(int v) {
            json.add("interval_ticks", v);
            return self();
        }

        public Builder entityFilter(JsonObject f) {
            json.add("entity_filter", f);
            return self();
        }

        public Builder isTamed(boolean v) {
            json.add("is_tamed", v);
            return self();
        }

        public Builder condition(JsonObject c) {
            json.add("condition", c);
            return self();
        }

        /**
         * Writes the names as a JSON array under parameter, later resolved in capture by
         * ModuleUtil.collectProviders. Calling with no names writes an empty array.
         */
        public Builder parameter(String... names) {
            JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> arr = json.array("parameter");
            for (String n : names) arr.add(n);
            arr.end();
            return self();
        }

        /**
         * Writes the names as a JSON array under carrier, later resolved in capture by
         * ModuleUtil.collectCarriages.
         */
        public Builder carrier(String... names) {
            JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> arr = json.array("carrier");
            for (String n : names) arr.add(n);
            arr.end();
            return self();
        }

        /**
         * Opens a nested loop object and returns a sub-builder for it. LoopConfig.LOADER requires
         * both formulas, so set durationFormula and amplifierFormula before calling end() or
         * get().
         */
        public Loop loop() {
            return new Loop(json.object("loop"), this);
        }

        public JsonObject get() {
            return json.end().get();
        }

        public final class Loop implements IStreamBuilder<Loop> {
            private final JsonBuilder.JsonObjectBuilder<?> loop;
            private final Builder parent;

            @Override
            public Loop self() {
                return this;
            }

            public Loop durationFormula(String rl) {
                loop.add("duration_formula", rl);
                return self();
            }

            public Loop durationFormula(int v) {
                loop.add("duration_formula", v);
                return self();
            }

            public Loop amplifierFormula(String rl) {
                loop.add("amplifier_formula", rl);
                return self();
            }

            public Loop amplifierFormula(int v) {
                loop.add("amplifier_formula", v);
                return self();
            }

            /**
             * Returns the outer builder so further module keys can be chained after the loop.
             */
            public Builder end() {
                return parent;
            }

            /**
             * Finishes the whole module object through the outer builder, not just the loop
             * object.
             */
            public JsonObject get() {
                return Builder.this.json.end().get();
            }

            private Loop(JsonBuilder.JsonObjectBuilder<?> loop, Builder parent) {
                this.loop = loop;
                this.parent = parent;
            }
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Per-call formulas run in onTickEntityAround for each admitted entity; each one updates the
     * running duration or amplifier kept on the Accumulator.
     */
    public record LoopConfig(
            Formula duration,
            Formula amplifier
    ) {
        static final RecordLoadable<LoopConfig> LOADER = RecordLoadable.create(
                Formula.LOADER.requiredField("duration_formula", LoopConfig::duration),
                Formula.LOADER.requiredField("amplifier_formula", LoopConfig::amplifier),
                LoopConfig::new);
    }

    /**
     * Subscribes only to the around-entity tick hook, whose callback is onTickEntityAround.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(
            Hooks.TICK_ENTITY_AROUND
    );

    @Override
    @Nonnull
    public RecordLoadable<AreaEffectModule> getLoader() {
        return LOADER;
    }

    @Override
    @Nonnull
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    /**
     * Round state shared by all calls for one module instance. init marks that capture ran on a
     * firing tick, and canApply false marks a non-firing tick so later calls and apply do nothing.
     * duration and amplifier start at 0 and change only through loop formulas.
     */
    public static class Accumulator implements IAccumulator {
        private boolean init;
        private boolean canApply = true;
        private MobEffect effect;
        private LivingEntity target;
        private List<ParameterProvider> providers;
        private List<Carriage> carriages;

        private Parameter extra;
        private double[] cParameter;
        private double[] parameter;
        private IContext ctx;

        private double distance;

        private float duration = 0;
        private float amplifier = 0;

        private int extraLen = 0;

        private float totalLevel = 0;

        private IntOrFormula durationFormula;
        private IntOrFormula amplifierFormula;

        /**
         * Builds the final array as [existing value, accumulated value, totalLevel, distance,
         * extras...], using slots 0 and 1 first for duration and then for amplifier. Example: no
         * current effect, accumulated duration 0 and totalLevel 3, so the duration formula sees
         * [0, 0, 3, distance, ...].
         */
        public void apply() {
            if (!init || !canApply) return;

            // Its size of 4 + extraLen differs from the captured loop array, so a fresh array is
            // made here.
            parameter = new double[4 + extraLen];
            parameter[2] = totalLevel;
            parameter[3] = distance;
            if (extraLen > 0) {
                // Providers are pushed again with no tool or modifier and the last argument true,
                // so the extras here are not tied to a single call.
                extra.reset();
                for (ParameterProvider p : providers)
                    p.pushTo(extra, null, null, ctx, true);
                extra.tryCopy(parameter, 4);
            }
            // Target and distance are the ones stored by capture for the round. When the target
            // has no instance of the effect, duration counts as 0 and amplifier as -1.
            MobEffectInstance existing = target.m_21124_(effect);
            int curDur = existing != null ? existing.m_19557_() : 0;
            int curAmp = existing != null ? existing.m_19564_() : -1;

            parameter[0] = curDur;
            parameter[1] = duration;
            curDur = durationFormula.accept(parameter);

            parameter[0] = curAmp;
            parameter[1] = amplifier;
            curAmp = amplifierFormula.accept(parameter);

            // A non-positive duration or a negative amplifier from the formulas means no effect is
            // applied and the carriages are not finalized.
            if (curDur <= 0 || curAmp < 0) return;

            target.m_7292_(new MobEffectInstance(effect, curDur, curAmp));
            // Slots 0 and 1 were overwritten by the formula inputs above, so they are reset to the
            // accumulated duration and amplifier before carriages get the array.
            if (!carriages.isEmpty()) {
                parameter[0] = duration;
                parameter[1] = amplifier;
                for (Carriage c : carriages) c.finalize(parameter);
            }
        }
    }

    /**
     * Each add pushes a fresh Accumulator, so nested rounds for the same module keep separate
     * state.
     */
    private static class AreaStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<Accumulator> {
        @Override
        public void add() {
            stack.push(new Accumulator());
        }
    }

    /**
     * Shared by every instance of this record, with stacks looked up by module instance. current
     * reads the top of the stack for the key, so add must have run for that key first.
     */
    private static final IAccumulatorManager<Accumulator> MANAGER = new AbstractAccumulatorManager<>() {
        @Override
        public IAccumulatorManager.IAccumulatorStack<Accumulator> add(IAccumulatable<Accumulator> key) {
            IAccumulatorManager.IAccumulatorStack<Accumulator> s = map.computeIfAbsent(key, k -> new AreaStack());
            s.add();
            return s;
        }

        @Override
        public Accumulator current(IAccumulatable<Accumulator> key) {
            return map.get(key).current();
        }
    };

    @Override
    public IAccumulatorManager<Accumulator> getManager() {
        return MANAGER;
    }

    /**
     * Returns early if the top Accumulator has already captured or already refused this round, so
     * setup happens at most once per Accumulator.
     */
    private void capture(LivingEntity self, LivingEntity target, ModifierEntry modifier, double distance, @Nullable ItemStack stack) {
        Accumulator acc = MANAGER.current(this);
        if (acc.init || !acc.canApply) return;

        ModDataNBT data = PersistentDataCapability.getOrWarn(self);
        // The key is the modifier id with _offset appended, so each modifier stores its own offset
        // in the holder's persistent data.
        ResourceLocation offsetKey = modifier.getId().m_266382_("_offset");
        // longer intervals get a stored random tick offset per holder, so they don't all fire on the same tick
        int intervalOffset = 0;
        // A stored 0 means unset, so a new offset is drawn in 1..intervalTicks and saved. A stored
        // intervalTicks becomes 0 because a remainder never reaches it. Example: interval 20 and
        // stored 7 fire when self.f_19797_ mod 20 is 7, while stored 20 fires at 0. Intervals of 4
        // or less always use offset 0.
        if (intervalTicks > 4) {
            intervalOffset = data.getInt(offsetKey);
            if (intervalOffset == 0) {
                intervalOffset = TCAE.RANDOM.nextInt(intervalTicks) + 1;
                data.putInt(offsetKey, intervalOffset);
            }
            if (intervalOffset == intervalTicks) {
                intervalOffset = 0;
            }
        }
        // On a non-firing tick canApply is cleared so the remaining calls and apply skip this
        // round.
        if (self.f_19797_ % intervalTicks != intervalOffset) {
            acc.canApply = false;
            return;
        }

        acc.init = true;

        acc.effect = Effects.getOrCreate(effectId);
        acc.target = target;
        acc.distance = distance;

        // The record's final formulas are stored for apply; the loop formulas stay on the record
        // and are read on each call.
        acc.durationFormula = duration;
        acc.amplifierFormula = amplifier;

        acc.carriages = ModuleUtil.collectCarriages(this, modifier, carrier);
        acc.providers = ModuleUtil.collectProviders(this, modifier, parameter);
        // fieldCount takes the count so far and returns the updated count, which then sets where
        // extras start in every array.
        for (ParameterProvider p : acc.providers)
            acc.extraLen = p.fieldCount(acc.extraLen);

        // cParameter holds level and distance before the extras, and parameter holds the running
        // value, level and distance before them. cParameter is only made when there are carriages,
        // matching the guard where it is used.
        if (!acc.carriages.isEmpty())
            acc.cParameter = new double[2 + acc.extraLen];
        acc.parameter = new double[3 + acc.extraLen];

        // Without extras no Parameter or stored context is made, since every use of extra and ctx
        // is guarded by extraLen > 0.
        if (acc.extraLen == 0) return;
        acc.extra = new Parameter(acc.extraLen);

        acc.ctx = new IContext(){
            @Override
            public LivingEntity holder() {
                return self;
            }

            @Nullable
            @Override
            public net.minecraft.world.item.ItemStack stack() {
                return stack;
            }
        };
    }

    @Override
    public void onTickEntityAround(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull EquipmentSlot slot,
                                   @Nonnull LivingEntity self, @Nonnull LivingEntity target, double distance,
                                   @Nonnull AccumulatorHandler handler, @Nullable net.minecraft.world.item.ItemStack stack) {
        // Condition, range and target checks come first, so a rejected entity never touches the
        // accumulator.
        if (!condition.matches(tool, modifier)) return;
        if (distance > effectiveRange) return;

        // With isTamed true the target must be a TamableAnimal owned by the holder as a Player,
        // and entityFilter is not checked.
        if (!isTamed && entityFilter == null) return;
        if (isTamed) {
            // The empty branch lets an owned pet fall through, and every other case returns.
            if (target instanceof TamableAnimal tamable && self instanceof Player player &&
                    tamable.m_269323_() == player) {
            } else {
                return;
            }
        } else {
            if (!entityFilter.matches(target)) return;
        }

        // capture runs only when handler.tryAdd accepts this module.
        if (handler.tryAdd(this))
            capture(self, target, modifier, distance, stack);

        // Contributes only when this round was captured on a firing tick.
        Accumulator acc = MANAGER.current(this);
        if (!acc.init || !acc.canApply) return;
        // A context for this call's holder and stack, used by providers and carriages below.
        IContext ctx = new IContext() {
            @Override
            public LivingEntity holder() {
                return self;
            }

            @Nullable
            @Override
            public net.minecraft.world.item.ItemStack stack() {
                return stack;
            }
        };

        float level = modifier.getEffectiveLevel();
        // totalLevel sums effective levels over the round; for example, calls at levels 2 and 1.5
        // leave 3.5 for slot 2 in apply.
        acc.totalLevel += level;

        // Extras are refreshed with this call's tool and modifier and the last argument false,
        // replacing the previous call's values.
        if (acc.extraLen > 0) {
            acc.extra.reset();
            for (ParameterProvider p : acc.providers)
                p.pushTo(acc.extra, tool, modifier, ctx, false);
        }

        // The layout is [running value, level, distance, extras...]. Slot 0 holds the running
        // duration and then the running amplifier, so both formulas share slots 1 onward.
        if (loop != null) {
            acc.parameter[1] = level;
            acc.parameter[2] = distance;
            if (acc.extraLen > 0)
                acc.extra.tryCopy(acc.parameter, 3);

            acc.parameter[0] = acc.duration;
            acc.duration = FormulaUtil.accept(loop.duration.get(), acc.duration, acc.parameter);
            acc.parameter[0] = acc.amplifier;
            acc.amplifier = FormulaUtil.accept(loop.amplifier.get(), acc.amplifier, acc.parameter);
        }

        // Carriages get [level, distance, extras...] and the handler on each admitted call; their
        // finalize step runs later in apply with the accumulated values.
        if (!acc.carriages.isEmpty()){
            acc.cParameter[0] = level;
            acc.cParameter[1] = distance;
            if (acc.extraLen > 0)
                acc.extra.tryCopy(acc.cParameter, 2);

            for (Carriage c : acc.carriages)
                c.loop(tool, modifier, ctx, acc.cParameter, handler);
        }
    }
}
