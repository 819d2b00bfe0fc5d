/*
 * Rewrites melee damage with an "applier" formula that reads a stored per-key value, then advances
 * that value with a second formula and saves it with an optional expiry. The value lives in the
 * tool's persistent data, or in the attacker's persistent data capability when universe is set. In
 * that mode, server-side logins and changed writes mark PlayerPersistentDataCache by player UUID
 * and key, and the tooltip reads its view from that cache. The tooltip re-runs the tooltip
 * formula, or the applier, with zero damage to show the bonus. Builder emits the matching JSON for
 * LOADER.
 */
package teldera.patch.tconstruct.armorex.fork.modules.melee;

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
import slimeknights.tconstruct.library.modifiers.hook.combat.MeleeDamageModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.context.ToolAttackContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;
import slimeknights.tconstruct.library.tools.stat.ToolStats;
import slimeknights.tconstruct.library.utils.Util;

/**
 * Record components are the parsed JSON fields; key is the raw string and is resolved to a
 * ResourceLocation through PersistentDataKeyCache each time it is used.
 */
public record PersistentMeleeDamageModule(
        String key,
        Formula applier,
        Formula formula,
        boolean universe,
        @Nullable Formula tooltip,
        @Nullable IntOrFormula expiryTicks,
        boolean showExpiry,
        ModifierCondition<IToolStackView> condition,
        @Nullable LazyFormat format,
        @Nullable List<String> parameter
) implements ModifierModule, MeleeDamageModifierHook, TooltipModifierHook, PlayerLoginHook {
    /**
     * Label placed between the source component and the optional countdown in the tooltip line.
     */
    private static final Component TRANSLATION = Component.m_237115_("module.stat.tconarmorex.melee_damage");

    /**
     * Field order must match the record components because the constructor reference receives them
     * positionally; universe and show_expiry default to false, condition defaults to any tool, and
     * the nullable fields stay null when omitted.
     */
    public static final RecordLoadable<PersistentMeleeDamageModule> LOADER = RecordLoadable.create(
            StringLoadable.DEFAULT.requiredField("key", PersistentMeleeDamageModule::key),
            Formula.LOADER.requiredField("applier", PersistentMeleeDamageModule::applier),
            Formula.LOADER.requiredField("formula", PersistentMeleeDamageModule::formula),
            BooleanLoadable.INSTANCE.defaultField("universe", false, PersistentMeleeDamageModule::universe),
            Formula.LOADER.nullableField("tooltip", PersistentMeleeDamageModule::tooltip),
            IntOrFormula.LOADER.nullableField("expiry_ticks", PersistentMeleeDamageModule::expiryTicks),
            BooleanLoadable.INSTANCE.defaultField("show_expiry", false, PersistentMeleeDamageModule::showExpiry),
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, PersistentMeleeDamageModule::condition),
            LazyFormat.LOADER.nullableField("format", PersistentMeleeDamageModule::format),
            StringLoadable.DEFAULT.list(0).nullableField("parameter", PersistentMeleeDamageModule::parameter),
            PersistentMeleeDamageModule::new
    );

    /**
     * Registers this module for melee damage, tooltip and the module's own player-login hook, so
     * all three overrides below are called.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(
            ModifierHooks.MELEE_DAMAGE, ModifierHooks.TOOLTIP, Hooks.PLAYER_LOGIN
    );

    @Nonnull
    @Override
    public RecordLoadable<PersistentMeleeDamageModule> getLoader() {
        return LOADER;
    }

    @Nonnull
    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    /**
     * Marks the cache only on the server (the level's client-side flag is false) and only for
     * universe storage, since tool-stored values need no player entry.
     */
    @Override
    public void onPlayerLogin(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull Player player, @Nonnull AccumulatorHandler handler, @Nullable ItemStack original) {
        if (!player.m_9236_().f_46443_ && universe) {
            PlayerPersistentDataCache.mark(player.m_20148_(), key);
        }
    }

    @Override
    public float getMeleeDamage(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull ToolAttackContext context, float baseDamage, float damage) {
        // A failed condition returns damage untouched and also skips the stored-value update, so
        // non-matching hits neither use nor advance the value.
        if (!condition.matches(tool, modifier)) {
            return damage;
        }

        LivingEntity holder = context.getAttacker();
        // Parameter providers receive this context to read the attacker as holder.
        IContext ctx = new IContext() {
            @Override
            public LivingEntity holder() {
                return holder;
            }
        };

        // Game time is truncated to int; it is the clock that views and absolute expiry times are
        // measured against.
        int gameTime = (int) context.getAttacker().m_9236_().m_46467_();
        ResourceLocation key = PersistentDataKeyCache.get(this.key).data();

        // Universe values are shared across all of the holder's tools under one key; otherwise
        // each tool stack keeps its own.
        ModDataNBT data = universe ? PersistentDataCapability.getOrWarn(holder) : tool.getPersistentData();
        CompoundTag tag = data.getCompound(key);
        // A missing or empty compound starts a fresh ExpiringValue instead of skipping, so the
        // first hit creates the stored entry.
        ExpiringValue e = tag.m_128456_() ? new ExpiringValue() : ExpiringValue.fromNBT(tag);
        ExpiringValue.FloatView view = e.getView(gameTime);

        float value = view.value();
        int expiry = view.ticks();

        float level = modifier.getEffectiveLevel();
        List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, this.parameter);
        // fieldCount takes the running total and returns the new one; for example providers adding
        // 1 and 2 fields give extraLen 3 and a 7-slot applier array.
        int extraLen = 0;
        for (ParameterProvider p : providers) {
            extraLen = p.fieldCount(extraLen);
        }

        // [0] damage, [1] stored value, [2] level, [3] attack multiplier, then provider fields
        double[] parameter = new double[4 + extraLen];
        // Filled once and copied into both formula arrays, so providers run only once per hit.
        Parameter extra = new Parameter(extraLen);
        parameter[2] = level;
        parameter[3] = tool.getMultiplier(ToolStats.ATTACK_DAMAGE);
        // With no extra fields the providers are not asked to push anything.
        if(extraLen > 0) {
            for (ParameterProvider p : providers) {
                p.pushTo(extra, tool, modifier, ctx, false);
            }
            extra.tryCopy(parameter, 4);
        }

        parameter[0] = damage;
        parameter[1] = value;
        // The applier sees the value left by earlier hits, because the stored value is only
        // changed after damage has been computed.
        damage = FormulaUtil.accept(applier.get(), damage, parameter);

        // The update formula uses a different layout: [0] stored value, [1] level, then provider
        // fields from slot 2, with no damage or attack multiplier.
        parameter = new double[2 + extraLen];
        parameter[1] = level;
        if (extraLen > 0) {
            extra.tryCopy(parameter, 2);
        }

        parameter[0] = value;
        value = FormulaUtil.accept(formula.get(), value, parameter);

        // The expiry formula reuses the update array with slot 0 replaced by the remaining ticks
        // from the view, while slot 1 keeps the level.
        parameter[0] = expiry;
        expiry = FormulaUtil.acceptInt(expiryTicks, -1, parameter);
        // Non-negative results become absolute game time, e.g. 100 ticks at time 5000 is stored as
        // 5100; negative results are stored as they are.
        if (expiry >= 0) {
            expiry += gameTime;
        }

        // The tag is written back, and the player cache marked, only when update returns true.
        if (e.update(value, expiry)) {
            data.put(key, e.toNBT());
            // Non-player holders still get their capability data written but no cache mark, since
            // the cache is keyed by player UUID.
            if (universe && holder instanceof Player p) {
                PlayerPersistentDataCache.mark(p.m_20148_(), this.key);
            }
        }

        return damage;
    }

    @Override
    public void addTooltip(@Nonnull IToolStackView tool, @Nullable ModifierEntry modifier, @Nullable Player player, @Nonnull List<Component> tooltip, @Nonnull TooltipKey tooltipKey, @Nonnull TooltipFlag tooltipFlag) {
        // Without a player there is no game time or cache entry to read, so nothing is shown.
        if (modifier == null || player == null) {
            return;
        }

        if (!condition.matches(tool, modifier)) {
            return;
        }

        int gameTime = (int) player.m_9236_().m_46467_();
        ExpiringValue.FloatView view;

        // Unlike the melee path, an absent cache view or an empty tool tag hides the line instead
        // of starting from a fresh value.
        if (universe) {
            view = PlayerPersistentDataCache.getView(player.m_20148_(), key, gameTime);
            if (view == null) {
                return;
            }
        } else {
            CompoundTag tag = tool.getPersistentData().getCompound(PersistentDataKeyCache.get(key).data());
            if (tag.m_128456_()) {
                return;
            }
            view = ExpiringValue.fromNBT(tag).getView(gameTime);
        }

        List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, this.parameter);
        int extraLen = 0;
        for (ParameterProvider p : providers) {
            extraLen = p.fieldCount(extraLen);
        }

        // Same layout as the applier array, with damage slot 0 set to 0 so the result is the bonus
        // the stored value adds on its own.
        double[] parameter = new double[4 + extraLen];
        if(extraLen > 0) {
            Parameter extra = new Parameter(extraLen);

            // Providers see the viewing player as holder here, not an attacker.
            IContext ctx = new IContext() {
                @Override
                public LivingEntity holder() {
                    return player;
                }
            };
            for (ParameterProvider p : providers) {
                p.pushTo(extra, tool, modifier, ctx, false);
            }

            extra.tryCopy(parameter, 4);
        }
        parameter[0] = 0;
        parameter[2] = modifier.getEffectiveLevel();
        parameter[3] = tool.getMultiplier(ToolStats.ATTACK_DAMAGE);

        Modifier mdf = modifier.getModifier();
        // A configured format whose lazy value resolves to null falls back to the default bonus
        // format.
        DecimalFormat fmt = Util.BONUS_FORMAT;
        if (format != null && format.get() != null) {
            fmt = format.get();
        }
        ModifierComponents comps = ComponentCache.MODIFIER.get(mdf);
        assert fmt != null;

        parameter[1] = view.value();
        // Without a dedicated tooltip formula the applier itself is evaluated for display.
        Formula displayFormula = this.tooltip == null ? applier : this.tooltip;
        float value = FormulaUtil.accept(displayFormula.get(), 0F, parameter);
        // A zero result adds no line, which also hides stored values that have no effect.
        if (value != 0) {
            // The line is the formatted value, the modifier's source component, the label, and the
            // countdown of remaining ticks or an empty string, styled by the modifier.
            tooltip.add(mdf.applyStyle(
                    Component.m_237110_("%s %s%s%s",
                            fmt.format(value),
                            comps.source(),
                            TRANSLATION,
                            showExpiry ? TimeCache.COUNT_DOWN.ticks(view.ticks()) : ""
                    )
            ));
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds the JSON that LOADER parses; the constructor writes the type id first, and each
     * setter writes one field under the same name the loader reads.
     */
    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();

        public Builder() {
            this.json.add("type", "tconarmorex:persistent_melee_damage");
        }

        @Override
        public Builder self() {
            return this;
        }

        public Builder key(String key) {
            this.json.add("key", key);
            return self();
        }

        public Builder applier(String rl) {
            this.json.add("applier", rl);
            return self();
        }

        public Builder formula(String rl) {
            this.json.add("formula", rl);
            return self();
        }

        public Builder universe(boolean v) {
            this.json.add("universe", v);
            return self();
        }

        public Builder tooltip(String rl) {
            this.json.add("tooltip", rl);
            return self();
        }

        /**
         * The string form is for a formula reference and the int form for a fixed tick count; both
         * write expiry_ticks, which IntOrFormula parses.
         */
        public Builder expiryTicks(String rl) {
            this.json.add("expiry_ticks", rl);
            return self();
        }

        public Builder expiryTicks(int v) {
            this.json.add("expiry_ticks", v);
            return self();
        }

        public Builder showExpiry(boolean v) {
            this.json.add("show_expiry", v);
            return self();
        }

        public Builder condition(JsonObject c) {
            this.json.add("condition", c);
            return self();
        }

        /**
         * Creates the parameter array even when no names are given, which the loader's list(0)
         * accepts as an empty list.
         */
        public Builder parameter(String... names) {
            JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> array = this.json.array("parameter");
            for (String n : names) {
                array.add(n);
            }
            return self();
        }

        public Builder format(String rl) {
            this.json.add("format", rl);
            return self();
        }

        /**
         * Closes the root object and returns the finished JsonObject.
         */
        public JsonObject get() {
            return this.json.end().get();
        }
    }
}
