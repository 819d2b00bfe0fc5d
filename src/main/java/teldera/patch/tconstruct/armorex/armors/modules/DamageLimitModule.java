/*
 * Caps the damage an armor wearer takes at one damage phase, as a Tinkers' Construct modifier
 * module read from JSON through LOADER. For each armor piece that passes the tool condition and
 * the damage predicate, onLimit evaluates the cap formula with parameters laid out as level,
 * original damage, then any provider values. Results are gathered in a per-module Accumulator
 * taken from the static MANAGER. The first call captures the shared damage context, and each call
 * keeps only the pieces with the lowest cap. Accumulator.apply then limits the damage, plays a
 * sound, may grant an advancement, and runs any carriages over the kept pieces. getDisplayName
 * adds a tips line when the display condition passes, and Builder writes the matching JSON for
 * data generation.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.cache.client.ComponentCache;
import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.mechanism.carriage.Carriage;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.register.SoundRegister;
import teldera.patch.tconstruct.armorex.respchain.AbstractAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.conditions.FormulaCondition;
import teldera.patch.tconstruct.armorex.respchain.hooks.DamageLimitHook;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;
import teldera.patch.tconstruct.armorex.util.Comparator;
import teldera.patch.tconstruct.armorex.util.FloatOrFormula;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.damage.DamageSourcePredicate;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.display.DisplayNameModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * Modifier module for {@link DamageLimitHook}
 */
public record DamageLimitModule(Damage.Phase phase, FloatOrFormula capFormula, @Nullable FormulaCondition conditionFormula, @Nullable FormulaCondition displayFormula, @Nullable IJsonPredicate<DamageSource> predicate, ModifierCondition<IToolStackView> condition, @Nullable List<String> parameter, @Nullable List<String> carrier) implements DamageLimitHook, ModifierModule, DisplayNameModifierHook, IAccumulatable<DamageLimitModule.Accumulator> {
    /**
     * JSON keys map to record components: phase defaults to RAW, cap is required, condition
     * defaults to matching any tool, and the remaining fields may be absent and then stay null.
     */
    public static final RecordLoadable<DamageLimitModule> LOADER = RecordLoadable.create(
            Damage.Phase.LOADER.defaultField("phase", Damage.Phase.RAW, DamageLimitModule::phase),
            FloatOrFormula.LOADER.requiredField("cap", DamageLimitModule::capFormula),
            FormulaCondition.LOADER.nullableField("active_condition", DamageLimitModule::conditionFormula),
            FormulaCondition.LOADER.nullableField("display_condition", DamageLimitModule::displayFormula),
            DamageSourcePredicate.LOADER.nullableField("predicate", DamageLimitModule::predicate),
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, DamageLimitModule::condition),
            StringLoadable.DEFAULT.list(0).nullableField("parameter", DamageLimitModule::parameter),
            StringLoadable.DEFAULT.list(0).nullableField("carrier", DamageLimitModule::carrier),
            DamageLimitModule::new);

    /**
     * Registers the module on both the damage-limit hook and the display-name hook, so onLimit and
     * getDisplayName are both reached through this one module.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.DAMAGE_LIMIT, ModifierHooks.DISPLAY_NAME);

    @Nonnull
    @Override
    public RecordLoadable<DamageLimitModule> getLoader() {
        return LOADER;
    }

    @Nonnull
    @Override
    public List<ModuleHook<? >> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public IAccumulatorManager<Accumulator> getManager() {
        return MANAGER;
    }

    @Nonnull
    @Override
    public Component getDisplayName(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull Component currentName, @Nullable RegistryAccess access) {
        if (!condition.matches(tool, modifier)) {
            return currentName;
        }
        // Builds the same parameter layout that onLimit uses, but slot 1 is zero because there is
        // no incoming damage when a name is shown.
        float level = modifier.getEffectiveLevel();
        List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, parameter);
        // Each provider receives the running field count and returns the updated one, so the total
        // covers every provider's fields, in order.
        int extraLen = 0;
        for (ParameterProvider p : providers) {
            extraLen = p.fieldCount(extraLen);
        }
        double[] parameter = new double[2 + extraLen];
        parameter[0] = level;
        parameter[1] = 0;
        if (extraLen > 0) {
            Parameter extra = new Parameter(extraLen);
            for (ParameterProvider p : providers) {
                // A null damage context and a false flag are passed because a name is being
                // displayed, not damage handled.
                p.pushTo(extra, tool, modifier, null, false);
            }
            extra.tryCopy(parameter, 2);
        }
        // The display condition takes priority and falls back to the active condition; when both
        // are null, the name is returned unchanged.
        FormulaCondition condition = displayFormula != null ? displayFormula : conditionFormula;
        if (condition != null && condition.test(parameter)) {
            Modifier mod = modifier.getModifier();
            // Appends the modifier's translated tips text to the current name and restyles the
            // result with the modifier's own style.
            return mod.applyStyle(
                    currentName.m_6881_()
                            .m_7220_(ComponentCache.MODIFIER.get(mod).withSuffix(".tips"))
            );
        }
        return currentName;
    }

    /**
     * Every add pushes a fresh Accumulator, so nested accumulations for the same module each work
     * on their own state.
     */
    private static class DamageStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<Accumulator> {
        @Override
        public void add() {
            stack.push(new Accumulator());
        }
    }

    /**
     * Static and shared by all instances, keyed by the module instance itself; add must have run
     * for a key before current is asked for it.
     */
    private static final IAccumulatorManager<Accumulator> MANAGER = new AbstractAccumulatorManager<Accumulator>() {
        @Override
        public IAccumulatorStack<Accumulator> add(IAccumulatable<Accumulator> key) {
            // The stack for a key is created on first use and then reused; each add call stacks
            // one more accumulator on it.
            IAccumulatorStack<Accumulator> stack = map.computeIfAbsent(key, k -> new DamageStack());
            stack.add();
            return stack;
        }

        @Override
        public Accumulator current(IAccumulatable<Accumulator> key) {
            return map.get(key).current();
        }
    };

    private void capture(DamageLimitHook.Context ctx, ModifierEntry entry) {
        Accumulator acc = MANAGER.current(this);
        // Capture runs once per accumulator. Later pieces in the same accumulation reuse the
        // context, holder and original damage stored by the first one.
        if (acc.init) {
            return;
        }
        LivingEntity entity = ctx.holder();
        // When capture returns here, init stays false, and apply later does nothing for this
        // accumulator.
        if (entity == null || entity.m_9236_().f_46443_) {
            return;
        }
        acc.init = true;
        acc.ctx = ctx;
        acc.entity = entity;
        acc.phase = phase;
        // Reads the damage at the configured phase before any cap is applied; this becomes
        // parameter slot 1 and the base for the overflow.
        acc.originalDamage = ctx.get(acc.phase);
        acc.modifier = entry;
        acc.carriages = ModuleUtil.collectCarriages(this, entry, carrier);
        acc.providers = ModuleUtil.collectProviders(this, entry, parameter);
        for (ParameterProvider p : acc.providers) {
            acc.extraLen = p.fieldCount(acc.extraLen);
        }
        // Sized for level and damage plus provider fields, and reused by every later onLimit call
        // in this accumulation.
        acc.parameter = new double[2 + acc.extraLen];
        if (acc.extraLen == 0) {
            return;
        }
        acc.extra = new Parameter(acc.extraLen);
    }

    @Override
    public void onLimit(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull Context ctx, @Nonnull AccumulatorHandler handler) {
        if (!condition.matches(tool, modifier)) {
            return;
        }
        if (predicate != null && !predicate.matches(ctx.source())) {
            return;
        }
        // capture is attempted only when the handler accepts this module. Its own init guard also
        // stops a second capture.
        if (handler.tryAdd(this)) {
            capture(ctx, modifier);
        }
        Accumulator acc = MANAGER.current(this);
        float level = modifier.getEffectiveLevel();

        acc.parameter[0] = level;
        // Every armor piece sees the same original damage, not the damage as reduced by an earlier
        // piece.
        acc.parameter[1] = acc.originalDamage;
        if (acc.extraLen > 0) {
            // Provider values are reset and pushed again for each piece, because they depend on
            // the tool and modifier of that piece.
            acc.extra.reset();
            for (ParameterProvider p : acc.providers) {
                p.pushTo(acc.extra, tool, modifier, ctx, false);
            }
            acc.extra.tryCopy(acc.parameter, 2);
        }

        // A piece whose active condition fails takes no part in the cap comparison at all.
        if (conditionFormula != null && !conditionFormula.test(acc.parameter)) {
            return;
        }

        // keep only the armors offering the lowest cap
        float cap = FormulaUtil.accept(capFormula, 0, acc.parameter);
        // Example: caps of 10, then 6, then 6 leave cap 6 with the last two pieces kept and the
        // first discarded. Because cap starts at Float.MAX_VALUE, the first piece that passes is
        // always kept.
        if (cap < acc.cap) {
            acc.cap = cap;
            acc.armors.clear();
            acc.levels.clear();
        }
        if (acc.cap == cap) {
            acc.armors.add(tool);
            acc.levels.add(level);
        }
    }

    /**
     * Holds the state of one accumulation: the captured context, the lowest cap so far, and the
     * pieces that offered it.
     */
    public static class Accumulator implements IAccumulator {
        private boolean init;
        private Context ctx;
        private float originalDamage;
        private LivingEntity entity;
        private Damage.Phase phase;
        private List<ParameterProvider> providers;
        private double[] parameter;
        private Parameter extra;
        private List<Carriage> carriages;
        private ModifierEntry modifier;
        private float cap = Float.MAX_VALUE;
        private int extraLen = 0;
        /**
         * levels and armors are parallel lists; index i in each belongs to the same armor piece.
         */
        private final List<Float> levels = new ArrayList<>(6);
        private final List<IToolStackView> armors = new ArrayList<>(6);

        @Override
        public void apply() {
            if (!init || armors.isEmpty()) {
                return;
            }
            // Example: damage 20 with cap 6 gives overflow 14. A cap at or above the damage gives
            // zero or less, and nothing happens.
            float overflow = originalDamage - cap;
            if (overflow <= 0) {
                return;
            }
            // The sound is played at the holder's position in the holder's level.
            ctx.limit(phase, cap);
            entity.m_9236_().m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), SoundRegister.DAMAGE_LIMIT.get(), SoundSource.AMBIENT, 1f, 1f);
            // advancement when at least 80% of the damage was cut off
            if (overflow / originalDamage >= 0.8 && entity instanceof Player player) {
                Util.grantAdvancement(player, TCAE.get("combat/damage_limit"));
            }
            float totalLevel = 0;
            // Carriages are optional; the damage limit itself has already been applied above
            // whether or not any follow.
            if (carriages == null || carriages.isEmpty() || modifier == null) {
                return;
            }
            AccumulatorHandler handler = new AccumulatorHandler();
            if (carriages.isEmpty()) {
                return;
            }
            // A new, larger array: slot 0 is the level, 1 the original damage, 2 the overflow, and
            // provider fields start at 3.
            parameter = new double[3 + extraLen];
            parameter[1] = originalDamage;
            parameter[2] = overflow;
            if (extraLen > 0) {
                extra.reset();
                for (ParameterProvider p : providers) {
                    // Providers are pushed here with no tool or modifier and a true flag, since
                    // the values now describe the finished limit, not one armor piece.
                    p.pushTo(extra, null, null, ctx, true);
                }
                extra.tryCopy(parameter, 3);
            }
            // Each kept piece runs every carriage with its own level in slot 0, and the levels are
            // summed along the way.
            for (int i = 0; i < armors.size(); i++) {
                float level = levels.get(i);
                totalLevel += level;
                parameter[0] = level;
                for (Carriage c : carriages) {
                    c.loop(armors.get(i), modifier, null, parameter, handler);
                }
            }
            // finalize receives the summed level. For example, kept pieces at levels 2 and 3 give
            // 5.
            parameter[0] = totalLevel;
            for (Carriage c : carriages) {
                c.finalize(parameter);
            }
            // Results collected by the carriages take effect only here, once every piece has been
            // looped.
            handler.applyAll();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Writes a JSON object with the same keys LOADER reads; the type key is fixed when the builder
     * is created.
     */
    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json;

        private Builder() {
            json = JsonBuilder.object();
            json.add("type", "tconarmorex:damage_limit");
        }

        @Override
        public Builder self() {
            return this;
        }

        public Builder phase(String phase) {
            json.add("phase", phase);
            return self();
        }

        /**
         * The string form holds a formula and the float form holds a fixed value; both fill the
         * cap key that FloatOrFormula reads.
         */
        public Builder cap(String value) {
            json.add("cap", value);
            return self();
        }

        public Builder cap(float value) {
            json.add("cap", value);
            return self();
        }

        /**
         * Writes a nested object with the formula id, the comparator name and the target value.
         */
        public Builder activeCondition(ResourceLocation formula, Comparator comparator, float target) {
            json.object("active_condition")
                    .add("formula", formula.toString())
                    .add("comparator", comparator.toString())
                    .add("target", target);
            return self();
        }

        public Builder displayCondition(ResourceLocation formula, Comparator comparator, float target) {
            json.object("display_condition")
                    .add("formula", formula.toString())
                    .add("comparator", comparator.toString())
                    .add("target", target);
            return self();
        }

        public Builder condition(JsonObject condition) {
            json.add("condition", condition);
            return self();
        }

        /**
         * Each name becomes one string in the parameter array, in the order given.
         */
        public Builder parameter(String... names) {
            JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> array = json.array("parameter");
            for (String name : names) {
                array.add(name);
            }
            return self();
        }

        public Builder predicate(JsonObject predicate) {
            json.add("predicate", predicate);
            return self();
        }

        public Builder carrier(String... names) {
            JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> array = json.array("carrier");
            for (String name : names) {
                array.add(name);
            }
            return self();
        }

        /**
         * Closes the object and returns the finished root JSON.
         */
        public JsonObject get() {
            return json.end().get();
        }
    }
}
