/*
 * Diverts part of the damage a hurt entity takes onto a paired entity supplied by the rider,
 * tamed-owner and ally hooks, and renders the matching tooltip. All three pair hooks funnel into
 * logic. On the trigger where tryAdd succeeds, logic captures the damage state into an Accumulator
 * kept on a per-module stack in MANAGER; on each trigger it folds the level and the loop formulas
 * into the running share ratio and extra protection. When the accumulator is applied, it runs the
 * final formulas, splits RAW damage between the two entities, hurts the pair under a health floor
 * and recomputes the original damage. Equipment and login hooks keep CanShareDamageCache in step
 * on the server, capture reads that cache to disable sharing, and Builder writes the JSON that
 * LOADER reads.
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.TCAEConfig;
import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ModifierIdMap;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.cache.ModifierComponents;
import teldera.patch.tconstruct.armorex.cache.client.ComponentCache;
import teldera.patch.tconstruct.armorex.cache.server.CanShareDamageCache;
import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.mechanism.ThreadLocalHurt;
import teldera.patch.tconstruct.armorex.mechanism.carriage.Carriage;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.respchain.AbstractAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.contexts.PairLivingHurtContext;
import teldera.patch.tconstruct.armorex.respchain.hooks.EntityRiderHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.PlayerAllyHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.PlayerLoginHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.TamedEntityOwnerHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.TrulyEquipmentChangeHook;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import org.joml.Vector3f;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.context.EquipmentChangeContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * 伤害转移至附近实体。
 * <p>此模块支持 Parameter 部件，区间为 {@code [3, 3 + N)}，前三项为：
 * <ul>
 *     <li>[0] 当前累计值（分担比例或额外保护）</li>
 *     <li>[1] level</li>
 *     <li>[2] distance（self 至 pair 的距离）</li>
 * </ul>
 */
public record ShareDamageModule(
        float healthGround,
        float effectiveRange,
        @Nullable ShareDamageModule.LoopConfig loop,
        Formula shareRatioFormula,
        Formula extraProtectionFormula,
        @Nullable ShareDamageModule.TooltipConfig tooltip,
        ModifierCondition<IToolStackView> condition,
        @Nullable List<String> parameter,
        @Nullable List<String> carrier)
        implements EntityRiderHook, TamedEntityOwnerHook, PlayerAllyHook,
        PlayerLoginHook, IAccumulatable<ShareDamageModule.Accumulator>, ModifierModule, TrulyEquipmentChangeHook, TooltipModifierHook {
    /**
     * Translatable text placed in front of the extra-protection tooltip line by addTooltip.
     */
    private static final Component CONDITION = Component.m_237115_("module.condition.tconarmorex.share_damage");

    /**
     * Formulas evaluated once per trigger in logic, each fed its own running value as
     * parameter[0]; without this config logic still adds levels but returns false.
     */
    public record LoopConfig(Formula shareRatioFormula, Formula extraProtectionFormula) {
        static final RecordLoadable<LoopConfig> LOADER = RecordLoadable.create(
                Formula.LOADER.requiredField("share_ratio", LoopConfig::shareRatioFormula),
                Formula.LOADER.requiredField("extra_protection", LoopConfig::extraProtectionFormula),
                LoopConfig::new);
    }

    /**
     * Tooltip-only formulas; each non-null one replaces the matching loop formula in addTooltip,
     * field by field.
     */
    public record TooltipConfig(@Nullable Formula shareRatioFormula, @Nullable Formula extraProtectionFormula) {
        static final RecordLoadable<TooltipConfig> LOADER = RecordLoadable.create(
                Formula.LOADER.nullableField("share_ratio", TooltipConfig::shareRatioFormula),
                Formula.LOADER.nullableField("extra_protection", TooltipConfig::extraProtectionFormula),
                TooltipConfig::new);
    }

    /**
     * Keys match those written by Builder. effective_range must be at least zero and defaults to
     * 8, condition defaults to any tool, and parameter and carrier name the providers and
     * carriages gathered through ModuleUtil.
     */
    public static final RecordLoadable<ShareDamageModule> LOADER = RecordLoadable.create(
            FloatLoadable.ANY.requiredField("health_ground", ShareDamageModule::healthGround),
            FloatLoadable.FROM_ZERO.defaultField("effective_range", 8F, ShareDamageModule::effectiveRange),
            LoopConfig.LOADER.nullableField("loop", ShareDamageModule::loop),
            Formula.LOADER.requiredField("share_ratio", ShareDamageModule::shareRatioFormula),
            Formula.LOADER.requiredField("extra_protection", ShareDamageModule::extraProtectionFormula),
            TooltipConfig.LOADER.nullableField("tooltip", ShareDamageModule::tooltip),
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, ShareDamageModule::condition),
            StringLoadable.DEFAULT.list(0).nullableField("parameter", ShareDamageModule::parameter),
            StringLoadable.DEFAULT.list(0).nullableField("carrier", ShareDamageModule::carrier),
            ShareDamageModule::new);
    /**
     * Registers the rider, tamed-owner, ally, equipment-change and tooltip hooks for this module.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.ENTITY_RIDER,
            Hooks.TAMED_OWNER, Hooks.PLAYER_ALLY, Hooks.TRULY_EQUIPMENT_CHANGE, ModifierHooks.TOOLTIP);

    @Nonnull
    @Override
    public RecordLoadable<ShareDamageModule> getLoader() {
        return LOADER;
    }

    @Nonnull
    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void onPlayerLogin(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull Player player, @Nonnull AccumulatorHandler handler, @Nullable ItemStack stack) {
        // Registers the player in CanShareDamageCache under this modifier's id on the logical
        // server only; capture later reads the same registry.
        if (!player.m_9236_().f_46443_)
            CanShareDamageCache.addHook(player.m_20148_(), modifier.getId());
    }

    @Override
    public void onTrulyEquipped(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier,
                                @Nonnull EquipmentChangeContext context) {
        // Server side and players only. An equip that replaces a tool of the same item is not
        // treated as new, so the registration made for that item is left as it is.
        if (!context.getLevel().f_46443_ && context.getEntity() instanceof Player player) {
            IToolStackView original = context.getOriginalTool();
            if (original == null || original.getItem() != tool.getItem()) {
                CanShareDamageCache.addHook(player.m_20148_(), modifier.getId());
            }
        }
    }

    @Override
    public void onTrulyUnequipped(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier,
                                  @Nonnull EquipmentChangeContext context) {
        // Mirror of onTrulyEquipped: the registration is dropped unless the replacement is the
        // same item, so swapping two stacks of one armor piece keeps it.
        if (!context.getLevel().f_46443_ && context.getEntity() instanceof Player player) {
            IToolStackView replacement = context.getReplacementTool();
            if (replacement == null || replacement.getItem() != tool.getItem()) {
                CanShareDamageCache.removeHook(player.m_20148_(), modifier.getId());
            }
        }
    }

    @Override
    public void addTooltip(@Nonnull IToolStackView tool, @Nullable ModifierEntry modifier, @Nullable Player player,
                           @Nonnull List<Component> tooltip, @Nonnull TooltipKey tooltipKey,
                           @Nonnull TooltipFlag tooltipFlag) {
        // Nothing is shown without an entry or when the condition fails; the level is the
        // effective level, as in logic.
        if (modifier == null || !condition.matches(tool, modifier)) return;
        float level = modifier.getEffectiveLevel();

        // This call still reads the record's parameter list; the local array declared below
        // shadows that name only from its declaration on.
        List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, parameter);
        // Each provider receives the running count and returns the new one, so extraLen ends as
        // the total number of extra slots, e.g. providers of 2 and 1 fields give 3.
        int extraLen = 0;
        for (ParameterProvider p : providers)
            extraLen = p.fieldCount(extraLen);
        // Same layout as in logic, but the running value and distance are zero because no hit is
        // being evaluated.
        double[] parameter = new double[3 + extraLen];
        parameter[0] = 0;
        parameter[1] = level;
        parameter[2] = 0;
        if (extraLen > 0) {
            Parameter extra = new Parameter(extraLen);
            // Providers get a context only when a player is known; its holder is that player.
            IContext ctx = player != null ? new IContext() {
                @Override
                public LivingEntity holder() {
                    return player;
                }
            } : null;
            for (ParameterProvider p : providers)
                p.pushTo(extra, tool, modifier, ctx, false);
            extra.tryCopy(parameter, 3);
        }

        // Loop formulas are the defaults and each non-null tooltip formula overrides its slot; the
        // top-level formulas used by apply are not consulted here.
        Formula shareRatioFormula = null, extraProtectionFormula = null;
        if (loop != null) {
            shareRatioFormula = loop.shareRatioFormula;
            extraProtectionFormula = loop.extraProtectionFormula;
        }
        if (this.tooltip != null) {
            if (this.tooltip.shareRatioFormula != null)
                shareRatioFormula = this.tooltip.shareRatioFormula;
            if (this.tooltip.extraProtectionFormula != null)
                extraProtectionFormula = this.tooltip.extraProtectionFormula;
        }

        // A cap at or below zero hides both lines; above 1 it is shown as 1, matching the Math.min
        // clamp in Accumulator.apply.
        float maxShare = FormulaUtil.accept(shareRatioFormula, 0F, parameter);
        if (maxShare <= 0F) return;
        if (maxShare > 1F) maxShare = 1F;

        Modifier mdf = modifier.getModifier();
        ModifierComponents comps = ComponentCache.MODIFIER.get(mdf);
        // Here tooltip is the component list argument, not the record's TooltipConfig, which is
        // reached through this.tooltip.
        tooltip.add(mdf.applyStyle(Component.m_237110_("%s %s", Util.PRECISE_PERCENT_FORMAT.format(maxShare),
                comps.withSuffix(".sharing_ratio_cap"))));
        float extraProtection = FormulaUtil.accept(extraProtectionFormula, 0F, parameter);
        // A zero extra protection shows only the sharing-cap line.
        if (extraProtection == 0F) return;
        tooltip.add(mdf.applyStyle(Component.m_237110_("%s%s %s",
                CONDITION, Util.PRECISE_EXTRA_PERCENT_FORMAT.format(extraProtection), comps.withSuffix(".extra_protection"))));
    }

    /**
     * Each add pushes a fresh Accumulator, so nested triggers for one module each get their own
     * state.
     */
    private static class ShareStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<Accumulator> {
        @Override
        public void add() {
            stack.push(new Accumulator());
        }
    }

    /**
     * Keyed by the module itself: add creates the stack on first use and pushes, while current
     * reads the top of that key's stack, so it needs an earlier add for the same module.
     */
    private static final IAccumulatorManager<Accumulator> MANAGER = new AbstractAccumulatorManager<>() {
        @Override
        public IAccumulatorStack<Accumulator> add(IAccumulatable<Accumulator> key) {
            IAccumulatorStack<Accumulator> s = map.computeIfAbsent(key, k -> new ShareStack());
            s.add();
            return s;
        }

        @Override
        public Accumulator current(IAccumulatable<Accumulator> key) {
            return map.get(key).current();
        }
    };

    @Override
    public boolean onHurtWithRiderOn(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier,
                                     @Nonnull PairLivingHurtContext ctx, @Nonnull AccumulatorHandler handler) {
        return logic(tool, modifier, ctx, handler);
    }

    @Override
    public boolean onHurtWithOwnerAround(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier,
                                         @Nonnull PairLivingHurtContext ctx, @Nonnull AccumulatorHandler handler) {
        return logic(tool, modifier, ctx, handler);
    }

    @Override
    public boolean onHurtWithAllyAround(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier,
                                        @Nonnull PairLivingHurtContext ctx, @Nonnull AccumulatorHandler handler) {
        return logic(tool, modifier, ctx, handler);
    }

    /**
     * Shared body of the three pair hooks. Returns true only when the loop formulas ran for this
     * trigger; when loop is null the level still counts toward totalLevel, but false is returned.
     */
    public boolean logic(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier,
                         @Nonnull PairLivingHurtContext ctx, @Nonnull AccumulatorHandler handler) {
        if (!condition.matches(tool, modifier)) return false;
        float distance = ctx.distance();
        // Pairs beyond effectiveRange are rejected before any accumulator work, so they neither
        // capture nor add levels.
        if (distance > effectiveRange) return false;
        // The pair's health is tested and capture run only when tryAdd succeeds. Returning at or
        // below healthGround skips capture, and an accumulator capture never filled keeps init
        // false, which also makes apply do nothing.
        if (handler.tryAdd(this)) {
            if (ctx.pair().m_21223_() <= healthGround) return false;
            capture(modifier, ctx);
        }
        Accumulator acc = MANAGER.current(this);
        // Covers accumulators that capture skipped (client side, no final damage) or disabled
        // through canApply.
        if (!acc.init || !acc.canApply) return false;
        float level = modifier.getEffectiveLevel();
        acc.totalLevel += level;
        if (loop == null) return false;
        // Slots 1 and 2 hold this trigger's level and distance here; apply later overwrites them
        // with totalLevel and the first captured distance.
        acc.parameter[1] = level;
        acc.parameter[2] = distance;
        if (acc.extraLen > 0) {
            // The extra buffer is reset and refilled each trigger so values from an earlier
            // trigger do not linger from slot 3 onward.
            acc.extra.reset();
            for (ParameterProvider p : acc.providers)
                p.pushTo(acc.extra, tool, modifier, ctx, false);
            acc.extra.tryCopy(acc.parameter, 3);
        }
        // Slot 0 carries the running value into each formula in turn. A formula returning its
        // input plus 0.1 times the level takes shareRatio from 0 to 0.2, then to 0.4, over two
        // level-2 triggers. No clamp is applied here.
        acc.parameter[0] = acc.shareRatio;
        acc.shareRatio = FormulaUtil.accept(loop.shareRatioFormula.get(), acc.shareRatio, acc.parameter);
        acc.parameter[0] = acc.extraProtection;
        acc.extraProtection = FormulaUtil.accept(loop.extraProtectionFormula.get(), acc.extraProtection, acc.parameter);
        // Carriages get a shorter layout: [0] level, [1] distance, then the same extra values from
        // index 2.
        if (!acc.carriages.isEmpty()) {
            acc.cParameter[0] = level;
            acc.cParameter[1] = distance;
            if (acc.extraLen > 0) {
                acc.extra.tryCopy(acc.cParameter, 2);
            }
            for (Carriage c : acc.carriages) {
                c.loop(tool, modifier, ctx, acc.cParameter, handler);
            }
        }
        return true;
    }

    /**
     * Fills the current accumulator once, from the first trigger that reaches it; later triggers
     * find init set and leave the captured damage, entities and distance untouched.
     */
    private void capture(ModifierEntry modifier, PairLivingHurtContext ctx) {
        ModifierId id = modifier.getId();
        Accumulator acc = MANAGER.current(this);
        if (acc.init || !acc.canApply) return;
        // Client-side hits and hits whose final damage is not positive return without setting
        // init, so this accumulator never applies.
        if (ctx.self().m_9236_().f_46443_ || ctx.damage().get(Damage.Phase.FINAL) <= 0F)
            return;
        // If the hurt entity is a player registered for this same modifier id, sharing is disabled
        // for the whole accumulator, not just this trigger.
        if (ctx.self() instanceof Player player && CanShareDamageCache.hasHook(player.m_20148_(), id)) {
            acc.canApply = false;
            return;
        }
        acc.init = true;
        // 放一堆字段进来
        acc.color = modifier.getModifier().getColor();
        // RAW damage is kept as the base that apply splits between self and pair.
        acc.raw = ctx.damage().get(Damage.Phase.RAW);
        acc.damage = ctx.damage();
        acc.factor = ctx.factor();
        acc.self = ctx.self();
        acc.pair = ctx.pair();
        acc.source = ctx.source();
        acc.distance = ctx.distance();
        // The health floor and the numeric id from ModifierIdMap are later handed to the
        // reserve-health context when the pair is hurt.
        acc.limitGround = healthGround;
        acc.limitId = ModifierIdMap.getId(id.toString());
        // These top-level formulas are evaluated once in apply, after all per-trigger loop
        // formulas.
        acc.shareRatioFormula = this.shareRatioFormula;
        acc.extraProtectionFormula = this.extraProtectionFormula;
        acc.ctx = ctx;
        acc.carriages = ModuleUtil.collectCarriages(this, modifier, carrier);
        acc.providers = ModuleUtil.collectProviders(this, modifier, parameter);
        // The arrays below are sized once here and reused by every later trigger and by apply.
        for (ParameterProvider p : acc.providers)
            acc.extraLen = p.fieldCount(acc.extraLen);
        if (acc.extraLen > 0)
            acc.extra = new Parameter(acc.extraLen);
        acc.parameter = new double[3 + acc.extraLen];
        if (!acc.carriages.isEmpty())
            acc.cParameter = new double[2 + acc.extraLen];
    }

    @Override
    public IAccumulatorManager<Accumulator> getManager() {
        return MANAGER;
    }

    /**
     * 并列累计多个值：
     * <ul>
     *     <li>分担比例：取 Math.min(1, 最终结果)</li>
     *     <li>额外保护：取 Math.min(1, 最终结果)</li>
     *     <li>总等级：所有触发的等级之和</li>
     * </ul>
     * {@code ctx} 与距离为首次触发时的值
     */
    public static class Accumulator implements IAccumulator {
        /**
         * Set by capture once the damage state is stored; logic and apply do nothing while it is
         * false.
         */
        private boolean init;
        /**
         * Cleared by capture when the hurt player is registered for the same modifier.
         */
        private boolean canApply = true;
        private float raw;
        private Damage damage;
        private Damage.Factor factor;
        private LivingEntity pair, self;
        private DamageSource source;
        private double distance;
        private float limitGround;
        private int limitId;
        /**
         * Running values from the loop formulas, clamped to at most 1 only in apply. totalLevel
         * sums the effective levels of every trigger that passed the init checks.
         */
        private float shareRatio = 0F;
        private float extraProtection = 0F;
        private float totalLevel = 0F;
        private Formula shareRatioFormula;
        private Formula extraProtectionFormula;
        private List<ParameterProvider> providers;
        private List<Carriage> carriages;
        private Parameter extra;
        private int extraLen;
        private double[] parameter;
        /**
         * Two-slot carriage layout during logic, replaced in apply by four slots of shareRatio,
         * extraProtection, totalLevel and distance ahead of the extras.
         */
        private double[] cParameter;
        private IContext ctx;
        private int color;

        @Override
        public void apply() {
            // Worked case: raw 10, shareRatio 0.4 and extraProtection 0.25 leave self 6 RAW and
            // give the pair 4 RAW. If the pair's factor keeps 4 as FINAL, the pair is hurt for 3.
            if (!init || !canApply) return;
            parameter[1] = totalLevel;
            parameter[2] = distance;
            if (extraLen > 0) {
                extra.reset();
                for (ParameterProvider p : providers)
                    p.pushTo(extra, null, null, ctx, true);
                extra.tryCopy(parameter, 3);
            }
            parameter[0] = shareRatio;
            shareRatio = Math.min(1F, FormulaUtil.accept(shareRatioFormula.get(), shareRatio, parameter));
            parameter[0] = extraProtection;
            extraProtection = Math.min(1F, FormulaUtil.accept(extraProtectionFormula.get(), extraProtection, parameter));
            // Ratios of 0.01 or less, negative ones included, leave self's damage unchanged, since
            // this return skips the final actWith.
            if (shareRatio <= 0.01) return;
            float splitRaw = raw * (1F - shareRatio);
            // pairFactor comes from acting on a Damage built with the full raw amount; the shared
            // portion is then run through that same factor before extra protection scales it.
            Damage pairDamage = new Damage(source, pair, raw);
            Damage.Factor pairFactor = pairDamage.act();
            pairDamage.set(Damage.Phase.RAW, raw * shareRatio).actWith(pairFactor);
            float finalDamage = pairDamage.get(Damage.Phase.FINAL) * (1 - extraProtection);
            // 记得先计算啊
            damage.set(Damage.Phase.RAW, splitRaw);
            // nx and nz are the horizontal offsets from pair to self divided by the stored
            // distance, used for knockback and the arc. At 0.01 or less both stay zero, which also
            // suppresses the particles.
            double nx = 0, nz = 0;
            if (distance > 0.01) {
                double invDist = 1 / distance;
                nx = (self.m_20185_() - pair.m_20185_()) * invDist;
                nz = (self.m_20189_() - pair.m_20189_()) * invDist;
            }
            if (finalDamage > 0F) {
                // The pair is hurt under the BYPASS_MECHANISM and BYPASS_SHARE flags, with a
                // RESERVE_HEALTH context carrying limitId and limitGround; whatever it holds back
                // is reported in hctx.blocked.
                ThreadLocalHurt.ReserveHealth.Context hctx = ThreadLocalHurt.RESERVE_HEALTH.create(limitId, limitGround);
                ThreadLocalHurt.run(() -> pair.m_6469_(source, finalDamage),
                        ThreadLocalHurt.BYPASS_MECHANISM, ThreadLocalHurt.BYPASS_SHARE, ThreadLocalHurt.RESERVE_HEALTH.carry(hctx));
                // Blocked damage goes back to self. Dividing by 1 - extraProtection undoes the
                // protection scaling before reverting FINAL to RAW: blocked 1.5 at 0.25 protection
                // is 2 FINAL, so with an identity factor self gains 2 RAW and shareRatio drops by
                // 2 / 10 = 0.2. Protection of 1 makes finalDamage 0, so this branch is not reached
                // then.
                if (hctx.blocked > 0F) {
                    float extraDamage = pairDamage.revert(Damage.Phase.FINAL, Damage.Phase.RAW, hctx.blocked / (1 - extraProtection), pairFactor);
                    damage.set(Damage.Phase.RAW, splitRaw + extraDamage);
                    shareRatio -= extraDamage / raw;
                }
                // Knockback strength is 5% of the damage that got through, capped at 0.5: 4 damage
                // gives 0.2, and 10 or more reaches the cap.
                pair.m_147240_(Math.min((finalDamage - hctx.blocked) * 0.05F, 0.5F), nx, nz);
                if (!carriages.isEmpty()) {
                    // cParameter is reallocated here, so finalize sees the final ratios rather
                    // than the loop layout.
                    cParameter = new double[4 + extraLen];
                    cParameter[0] = shareRatio;
                    cParameter[1] = extraProtection;
                    cParameter[2] = totalLevel;
                    cParameter[3] = distance;
                    if (extraLen > 0)
                        extra.tryCopy(cParameter, 4);
                    for (Carriage c : carriages)
                        c.finalize(cParameter);
                }
            }
            // Tests shareRatio after any reduction from blocked damage.
            if (shareRatio >= 0.9 && pair instanceof Player player)
                Util.grantAdvancement(player, TCAE.get("combat/shared_fate"));
            if (TCAEConfig.SHARE_PARTICLES() && (nx != 0 || nz != 0)) {
                Vector3f[] color = ModuleUtil.deriveColors(this.color);
                ModuleUtil.spawnShareArc(self, pair, color, nx, nz, distance);
            }
            // Recomputes self's damage from its reduced RAW with the factor captured on the first
            // trigger.
            damage.actWith(factor);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Fluent writer of the JSON that LOADER reads. It enforces nothing, so health_ground,
     * share_ratio and extra_protection must be set for loading to succeed.
     */
    @SuppressWarnings("unused")
    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json;

        private Builder() {
            json = JsonBuilder.object();
            json.add("type", "tconarmorex:share_damage");
        }

        @Override
        public Builder self() {
            return this;
        }

        public Builder healthGround(float v) {
            json.add("health_ground", v);
            return self();
        }

        public Builder effectiveRange(float v) {
            json.add("effective_range", v);
            return self();
        }

        public Builder shareRatio(String rl) {
            json.add("share_ratio", rl);
            return self();
        }

        public Builder extraProtection(String rl) {
            json.add("extra_protection", rl);
            return self();
        }

        public Builder condition(JsonObject c) {
            json.add("condition", c);
            return self();
        }

        /**
         * Each call appends to the array, so repeated calls accumulate names.
         */
        public Builder parameter(String... names) {
            for (String n : names)
                json.addToArray("parameter", n);
            return self();
        }

        public Builder carrier(String... names) {
            for (String n : names)
                json.addToArray("carrier", n);
            return self();
        }

        /**
         * Returns a nested writer for the loop object; its end() comes back here, and its get()
         * finishes the whole document.
         */
        public Loop loop() {
            return new Loop(json.object("loop"), this);
        }

        public Tooltip tooltip() {
            return new Tooltip(json.object("tooltip"), this);
        }

        /**
         * Ends the root object and returns it; the nested get() methods do the same through
         * Builder.this.json.
         */
        public JsonObject get() {
            return json.end().get();
        }

        /**
         * Writes share_ratio and extra_protection inside the loop object; LoopConfig.LOADER
         * requires both whenever loop is present.
         */
        public final class Loop implements IStreamBuilder<Loop> {
            private final JsonBuilder.JsonObjectBuilder<?> lp;
            private final Builder parent;

            private Loop(JsonBuilder.JsonObjectBuilder<?> lp, Builder parent) {
                this.lp = lp;
                this.parent = parent;
            }

            @Override
            public Loop self() {
                return this;
            }

            public Loop shareRatio(String rl) {
                lp.add("share_ratio", rl);
                return self();
            }

            public Loop extraProtection(String rl) {
                lp.add("extra_protection", rl);
                return self();
            }

            public Builder end() {
                return parent;
            }

            public JsonObject get() {
                return Builder.this.json.end().get();
            }
        }

        /**
         * Writes the per-formula overrides read by TooltipConfig.LOADER; either field may be left
         * out.
         */
        public final class Tooltip implements IStreamBuilder<Tooltip> {
            private final JsonBuilder.JsonObjectBuilder<?> tp;
            private final Builder parent;

            private Tooltip(JsonBuilder.JsonObjectBuilder<?> tp, Builder parent) {
                this.tp = tp;
                this.parent = parent;
            }

            @Override
            public Tooltip self() {
                return this;
            }

            public Tooltip shareRatio(String rl) {
                tp.add("share_ratio", rl);
                return self();
            }

            public Tooltip extraProtection(String rl) {
                tp.add("extra_protection", rl);
                return self();
            }

            public Builder end() {
                return parent;
            }

            public JsonObject get() {
                return Builder.this.json.end().get();
            }
        }
    }
}
