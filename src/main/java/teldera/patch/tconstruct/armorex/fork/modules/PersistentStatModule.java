/*
 * Keeps a per-key stored value with an optional expiry, stored either in the holder entity's
 * persistent data (`universe`) or in the tool's own persistent data. Each conditional-stat query
 * for the configured stat reads the stored value and feeds it to `applier` to change the stat. It
 * then advances the value with `formula`, recomputes expiry from `expiry_ticks`, and writes back
 * only when `ExpiringValue.update` reports a change. For universe modules the tooltip reads from
 * `PlayerPersistentDataCache`, and both login and stat writes mark the key there. The nested
 * `Builder` emits the matching JSON.
 */
package teldera.patch.tconstruct.armorex.fork.modules;

import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.cache.ModifierComponents;
import teldera.patch.tconstruct.armorex.cache.both.PersistentDataKeyCache;
import teldera.patch.tconstruct.armorex.cache.client.ComponentCache;
import teldera.patch.tconstruct.armorex.cache.client.PlayerPersistentDataCache;
import teldera.patch.tconstruct.armorex.cache.client.TimeCache;
import teldera.patch.tconstruct.armorex.mechanism.ExpiringValue;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.PlayerLoginHook;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.IntOrFormula;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.LazyFormat;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.mantle.data.loadable.primitive.BooleanLoadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.build.ConditionalStatModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;
import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.INumericToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStats;
import slimeknights.tconstruct.library.utils.Util;

/**
 * Modifier module for holding and updating stat value in persistent data. Applies the persistent value to the stat through the applier
 * formula and updates the persistent value through the formula.
 */
public record PersistentStatModule(
        String key, 
        INumericToolStat<?> stat, 
        Formula applier, 
        Formula formula, 
        boolean universe, 
        @Nullable LazyFormat format, 
        @Nullable Formula tooltip, 
        @Nullable IntOrFormula expiryTicks, 
        boolean showExpiry, 
        ModifierCondition<IToolStackView> condition, 
        @Nullable List<String> parameter
) implements ModifierModule, ConditionalStatModifierHook, TooltipModifierHook, PlayerLoginHook {
    /**
     * "key", "stat", "applier" and "formula" are required. "universe" and "show_expiry" default to
     * false, and "condition" defaults to any tool. "format", "tooltip", "expiry_ticks" and
     * "parameter" may be absent and then load as null.
     */
    public static final RecordLoadable<PersistentStatModule> LOADER = RecordLoadable.create(
            StringLoadable.DEFAULT.requiredField("key", PersistentStatModule::key),
            ToolStats.NUMERIC_LOADER.requiredField("stat", PersistentStatModule::stat),
            Formula.LOADER.requiredField("applier", PersistentStatModule::applier),
            Formula.LOADER.requiredField("formula", PersistentStatModule::formula),
            BooleanLoadable.INSTANCE.defaultField("universe", false, PersistentStatModule::universe),
            LazyFormat.LOADER.nullableField("format", PersistentStatModule::format),
            Formula.LOADER.nullableField("tooltip", PersistentStatModule::tooltip),
            IntOrFormula.LOADER.nullableField("expiry_ticks", PersistentStatModule::expiryTicks),
            BooleanLoadable.INSTANCE.defaultField("show_expiry", false, PersistentStatModule::showExpiry),
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, PersistentStatModule::condition),
            StringLoadable.DEFAULT.list(0).nullableField("parameter", PersistentStatModule::parameter),
            PersistentStatModule::new
    );

    /**
     * Registers this module for the conditional stat, tooltip and player-login hooks.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.CONDITIONAL_STAT, ModifierHooks.TOOLTIP, Hooks.PLAYER_LOGIN);

    @Nonnull
    @Override
    public RecordLoadable<PersistentStatModule> getLoader() {
        return LOADER;
    }

    @Nonnull
    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void onPlayerLogin(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull Player player,
                              @Nonnull AccumulatorHandler accumulator, @Nullable ItemStack respItem) {
        // Marks only when `universe` is set and the level's `f_46443_` flag is false. The mark is
        // made under the player's UUID with the string key, the same call `modifyStat` makes after
        // a write.
        if (!player.m_9236_().f_46443_ && universe)
            PlayerPersistentDataCache.mark(player.m_20148_(), key);
    }

    @Override
    public float modifyStat(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nullable LivingEntity living, @Nonnull FloatToolStat stat, float baseValue, float multiplier) {
        // Uses reference comparison against the configured stat. A different stat, a missing
        // holder or a failed condition returns the base value untouched and writes nothing.
        if (stat != this.stat) return baseValue;
        if (living == null) return baseValue;
        if (!condition.matches(tool, modifier)) return baseValue;
        // Game time is cast to int, and every later expiry computation is in this int range.
        int gameTime = (int) living.m_9236_().m_46467_();
        // Converts the string key into the `ResourceLocation` used as the NBT key. The local `key`
        // shadows the field, so `this.key` is used below where the string is needed.
        ResourceLocation key = PersistentDataKeyCache.get(this.key).data();
        ModDataNBT data;
        if (universe) data = PersistentDataCapability.getOrWarn(living);
        else data = tool.getPersistentData();
        CompoundTag pTag = data.getCompound(key);
        // An empty compound means nothing stored yet, so a fresh `ExpiringValue` is used. Its view
        // at `gameTime` supplies the value and tick count the formulas see.
        ExpiringValue e = pTag.m_128456_() ? new ExpiringValue() : ExpiringValue.fromNBT(pTag);
        ExpiringValue.FloatView p = e.getView(gameTime);
        float pValue = p.value();
        int pTime = p.ticks();
        float level = modifier.getEffectiveLevel();
        List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, parameter);
        int providersParameterLength = 0;
        // `fieldCount` takes the running total and returns the new one, so after the loop this
        // holds the total extra slots. For example, providers with 1 and 2 fields give 3.
        for (ParameterProvider provider : providers) providersParameterLength = provider.fieldCount(providersParameterLength);
        // Layout for `applier`: [0] base stat value, [1] stored value, [2] effective level, [3]
        // multiplier, then provider values from index 4. With 3 provider slots the array length is
        // 7.
        double[] parameter = new double[4 + providersParameterLength];
        Parameter extraParameter = new Parameter(providersParameterLength);
        // Exposes the stat holder to providers as the context's holder.
        IContext ctx = new IContext() {
            @Override
            public LivingEntity holder() {
                return living;
            }
        };
        parameter[2] = level;
        parameter[3] = multiplier;
        // Providers push their values once into `extraParameter`. The same values are then copied
        // at offset 4 here and at offset 2 for `formula`.
        if (providersParameterLength > 0) {
            for (ParameterProvider provider : providers)
                provider.pushTo(extraParameter, tool, modifier, ctx, false);
            extraParameter.tryCopy(parameter, 4);
        }
        parameter[0] = baseValue;
        parameter[1] = pValue;
        // The applier sees the stored value from before this call's update, so an update affects
        // the stat only from the next query.
        baseValue = FormulaUtil.accept(applier.get(), baseValue, parameter);
        // Layout for `formula`: [0] stored value, [1] effective level, then provider values from
        // index 2.
        parameter = new double[2 + providersParameterLength];
        parameter[1] = level;
        if (providersParameterLength > 0) {
            extraParameter.tryCopy(parameter, 2);
        }
        parameter[0] = pValue;
        pValue = FormulaUtil.accept(formula.get(), pValue, parameter);
        // The same array is reused for the expiry formula, with slot 0 replaced by the current
        // tick count, and -1 passed as the fallback.
        parameter[0] = pTime;
        pTime = FormulaUtil.acceptInt(expiryTicks, -1, parameter);
        // A non-negative result is turned into an absolute game time, while a negative one is kept
        // as is. For example, 100 at game time 5000 gives 5100.
        if (pTime >= 0) pTime += gameTime;
        // Writes back only when `update` reports a change. For a universe module held by a player
        // it also marks the string key under that player's UUID.
        if (e.update(pValue, pTime)) {
            data.put(key, e.toNBT());
            if (universe && living instanceof Player player)
                PlayerPersistentDataCache.mark(player.m_20148_(), this.key);
        }
        // Returns the applier result, not the updated stored value.
        return baseValue;
    }

    @Override
    public void addTooltip(@Nonnull IToolStackView tool, @Nullable ModifierEntry modifier, @Nullable Player player, @Nonnull List<Component> tooltip,
                           @Nonnull TooltipKey tooltipKey, @Nonnull TooltipFlag tooltipFlag) {
        // Needs a modifier entry, a player and a passing condition, otherwise no line is added.
        if (modifier != null && player != null && condition.matches(tool, modifier)) {
            int gameTime = (int) player.m_9236_().m_46467_();
            ExpiringValue.FloatView p;
            // Universe values come from `PlayerPersistentDataCache` rather than NBT, and a missing
            // entry adds no line. Tool values come from the tool's persistent data, and an empty
            // compound adds no line.
            if (universe) {
                p = PlayerPersistentDataCache.getView(player.m_20148_(), key, gameTime);
                if (p == null) return;
            } else {
                CompoundTag pTag = tool.getPersistentData().getCompound(PersistentDataKeyCache.get(key).data());
                if (pTag.m_128456_()) return;
                p = ExpiringValue.fromNBT(pTag).getView(gameTime);
            }
            List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, parameter);
            int providersParameterLength = 0;
            for (ParameterProvider provider : providers) providersParameterLength = provider.fieldCount(providersParameterLength);
            // Same layout as the applier parameters in `modifyStat`, except slot 0 is 0 instead of
            // a base stat value and slot 3 is the tool's multiplier for the stat.
            double[] parameter = new double[4 + providersParameterLength];
            if (providersParameterLength > 0) {
                Parameter extraParameter = new Parameter(providersParameterLength);
                IContext ctx = new IContext() {
                    @Override
                    public LivingEntity holder() {
                        return player;
                    }
                };
                for (ParameterProvider provider : providers)
                    provider.pushTo(extraParameter, tool, modifier, ctx, false);
                extraParameter.tryCopy(parameter, 4);
            }
            parameter[0] = 0;
            parameter[2] = modifier.getEffectiveLevel();
            parameter[3] = tool.getMultiplier(stat);
            Modifier mdf = modifier.getModifier();
            DecimalFormat fmt = Util.BONUS_FORMAT;
            // `Util.BONUS_FORMAT` is used unless a format is configured and resolves to a non-null
            // `DecimalFormat`.
            if (format != null && format.get() != null) fmt = format.get();
            ModifierComponents c = ComponentCache.MODIFIER.get(mdf);
            assert fmt != null;
            parameter[1] = p.value();
            // Shows the result of the "tooltip" formula when set, otherwise the applier's result
            // with a base of 0.
            Formula displayFormula = this.tooltip == null ? applier : this.tooltip;
            float v = FormulaUtil.accept(displayFormula.get(), 0, parameter);
            // A zero result adds no line. Otherwise the line holds the formatted value, the
            // modifier's source component, the stat name and, if `showExpiry` is set, a countdown
            // built from the view's ticks, all styled by the modifier.
            if (v != 0)
                tooltip.add(mdf.applyStyle(Component.m_237110_("%s %s%s%s", 
                        fmt.format(v), c.source(), ComponentCache.STAT.get(stat), 
                        showExpiry ? TimeCache.COUNT_DOWN.ticks(p.ticks()) : "")));
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds this module's JSON definition with type "tconarmorex:persistent_stat". Each setter
     * adds one field under the name `LOADER` reads, and `get` closes the root object and returns
     * it.
     */
    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();

        public Builder() {json.add("type", "tconarmorex:persistent_stat");}

        @Override
        public Builder self() {
            return this;
        }

        public Builder key(String key) {
            json.add("key", key);
            return self();
        }

        public Builder stat(String stat) {
            json.add("stat", stat);
            return self();
        }

        public Builder applier(String rl) {
            json.add("applier", rl);
            return self();
        }

        public Builder formula(String rl) {
            json.add("formula", rl);
            return self();
        }

        public Builder universe(boolean v) {
            json.add("universe", v);
            return self();
        }

        public Builder tooltip(String rl) {
            json.add("tooltip", rl);
            return self();
        }

        public Builder expiryTicks(String rl) {
            json.add("expiry_ticks", rl);
            return self();
        }

        public Builder expiryTicks(int v) {
            json.add("expiry_ticks", v);
            return self();
        }

        public Builder showExpiry(boolean v) {
            json.add("show_expiry", v);
            return self();
        }

        public Builder condition(JsonObject c) {
            json.add("condition", c);
            return self();
        }

        /**
         * Adds each name as a string element of the "parameter" array, in argument order.
         */
        public Builder parameter(String... names) {
            JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> array = json.array("parameter");
            for (String n : names)
                array.add(n);
            return self();
        }

        public Builder format(String rl) {
            json.add("format", rl);
            return self();
        }

        public JsonObject get() {
            return json.end().get();
        }
    }
}
