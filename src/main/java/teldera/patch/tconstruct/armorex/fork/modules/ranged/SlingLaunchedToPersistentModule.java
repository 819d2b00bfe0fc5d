/*
 * On each sling launch that passes its tool condition, reads a stored float and expiry tick from
 * the tool's persistent data, or from the shooter's when universe is set. It runs the configured
 * formula over that float, recomputes the expiry with a second formula, and writes the pair back
 * only when either one changed. The record's fields come from JSON through LOADER, and the nested
 * Builder writes the same JSON shape for data generation. Both formulas get their arguments in the
 * order value, effective level, then any extra fields from parameter providers.
 */
package teldera.patch.tconstruct.armorex.fork.modules.ranged;

import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.cache.both.PersistentDataKeyCache;
import teldera.patch.tconstruct.armorex.cache.client.PlayerPersistentDataCache;
import teldera.patch.tconstruct.armorex.mechanism.ExpiringValue;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.util.Formula;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.IntOrFormula;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.data.loadable.primitive.BooleanLoadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.special.sling.SlingLaunchModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;

/**
 * key names the stored entry through PersistentDataKeyCache, and parameter lists the provider
 * names handed to ModuleUtil.collectProviders.
 */
public record SlingLaunchedToPersistentModule(String key, Formula formula, boolean universe,
        @Nullable IntOrFormula expiryTicks,
        ModifierCondition<IToolStackView> condition, @Nullable List<String> parameter,
        @Nullable List<String> carrier) implements ModifierModule, SlingLaunchModifierHook {

    /**
     * universe defaults to false and condition to ANY_TOOL when absent, while expiry_ticks,
     * parameter and carrier may be omitted and then load as null.
     */
    public static final RecordLoadable<SlingLaunchedToPersistentModule> LOADER =
            RecordLoadable.create(
                    StringLoadable.DEFAULT.requiredField("key",
                            SlingLaunchedToPersistentModule::key),
                    Formula.LOADER.requiredField("formula",
                            SlingLaunchedToPersistentModule::formula),
                    BooleanLoadable.INSTANCE.defaultField("universe", false,
                            SlingLaunchedToPersistentModule::universe),
                    IntOrFormula.LOADER.nullableField("expiry_ticks",
                            SlingLaunchedToPersistentModule::expiryTicks),
                    ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL,
                            SlingLaunchedToPersistentModule::condition),
                    StringLoadable.DEFAULT.list(0).nullableField("parameter",
                            SlingLaunchedToPersistentModule::parameter),
                    StringLoadable.DEFAULT.list(0).nullableField("carrier",
                            SlingLaunchedToPersistentModule::carrier),
                    SlingLaunchedToPersistentModule::new);

    @Override
    @Nonnull
    public RecordLoadable<SlingLaunchedToPersistentModule> getLoader() {
        return LOADER;
    }

    /**
     * By default the module is attached only to ModifierHooks.SLING_LAUNCH, so afterSlingLaunch is
     * where its work happens.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider
            .defaultHooks(ModifierHooks.SLING_LAUNCH);

    @Override
    @Nonnull
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void afterSlingLaunch(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier,
            @Nonnull LivingEntity shooter, @Nonnull LivingEntity target,
            @Nullable ModifierEntry projectileModifier, float velocity, float inaccuracy,
            @Nonnull Vec3 direction) {
        // A failed condition returns before any data is read or written.
        if (!condition.matches(tool, modifier))
            return;
        if (shooter.m_9236_().f_46443_)
            return;
        // gameTime is truncated to int to match the int expiry kept in ExpiringValue; the same
        // number is used to read the view and to turn a relative expiry into an absolute one.
        int gameTime = (int) shooter.m_9236_().m_46467_();

        ResourceLocation dataKey = PersistentDataKeyCache.get(key).data();
        ModDataNBT data = universe ? PersistentDataCapability.getOrWarn(shooter)
                : tool.getPersistentData();
        CompoundTag tag = data.getCompound(dataKey);

        // When m_128456_ reports true for the stored tag, a fresh ExpiringValue with value 0 is
        // used instead of decoding the tag.
        ExpiringValue e = tag.m_128456_() ? new ExpiringValue() : ExpiringValue.fromNBT(tag);
        // The view hides an invalid entry, since its value() returns 0 then, so the formula starts
        // from 0 rather than from the stale stored number.
        ExpiringValue.FloatView view = e.getView(gameTime);
        float value = view.value();
        int expiry = view.ticks();

        // args: 0 value, 1 level, 2.. parameters
        final float level = modifier.getEffectiveLevel();
        // this.parameter is the record's list of provider names; the local array declared below
        // shadows it.
        List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, this.parameter);
        int extraLen = 0;
        // Each provider takes the running count and returns the new one, so two providers adding 2
        // fields each give extraLen 4 and an argument array of length 6.
        for (ParameterProvider p : providers) {
            extraLen = p.fieldCount(extraLen);
        }

        double[] parameter = new double[2 + extraLen];
        parameter[1] = level;
        if (extraLen > 0) {
            // Extra fields are gathered in a Parameter sized to extraLen and then copied into the
            // array from index 2, after value and level.
            Parameter extra = new Parameter(extraLen);
            for (ParameterProvider p : providers) {
                p.pushTo(extra, tool, modifier, null, false);
            }
            extra.tryCopy(parameter, 2);
        }

        // Slot 0 is reused: first the current value for the value formula, then the view's ticks
        // for the expiry formula, so both formulas see the same level and extras but a different
        // first argument.
        parameter[0] = value;
        value = FormulaUtil.accept(formula.get(), value, parameter);

        parameter[0] = expiry;
        // The expiry formula yields a count relative to now, with -1 passed as its fallback
        // argument; a non-negative result becomes absolute, so 100 at gameTime 5000 is stored as
        // 5100, while a negative result is stored unchanged.
        expiry = FormulaUtil.acceptInt(expiryTicks, -1, parameter);
        if (expiry >= 0)
            expiry += gameTime;

        // update returns false when both value and expiry equal the stored ones, which skips the
        // write and the cache mark.
        if (e.update(value, expiry)) {
            data.put(dataKey, e.toNBT());
            // Only player shooters with universe set get their entry for this key marked in
            // PlayerPersistentDataCache, keyed by m_20148_.
            if (universe && shooter instanceof Player p) {
                PlayerPersistentDataCache.mark(p.m_20148_(), key);
            }
        }
    }

    // Datagen

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds the JSON object that LOADER reads, with matching field names; the type id is written
     * first, in the constructor.
     */
    public static final class Builder implements IStreamBuilder<Builder> {

        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json;

        private Builder() {
            json = JsonBuilder.object();
            json.add("type", "tconarmorex:sling_launched_to_persistent");
        }

        @Override
        public Builder self() {
            return this;
        }

        public Builder key(String k) {
            json.add("key", k);
            return self();
        }

        public Builder universe(boolean v) {
            json.add("universe", v);
            return self();
        }

        public Builder formula(String rl) {
            json.add("formula", rl);
            return self();
        }

        /**
         * The string overload writes expiry_ticks as text and the int overload as a number, both
         * read back through IntOrFormula.LOADER.
         */
        public Builder expiryTicks(String rl) {
            json.add("expiry_ticks", rl);
            return self();
        }

        public Builder expiryTicks(int v) {
            json.add("expiry_ticks", v);
            return self();
        }

        public Builder condition(JsonObject c) {
            json.add("condition", c);
            return self();
        }

        /**
         * Names are written in the order given, which is the order of the list that
         * afterSlingLaunch passes to ModuleUtil.collectProviders.
         */
        public Builder parameter(String... names) {
            JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> array =
                    json.array("parameter");
            for (String n : names)
                array.add(n);
            return self();
        }

        public Builder carrier(String... names) {
            JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> array =
                    json.array("carrier");
            for (String n : names)
                array.add(n);
            return self();
        }

        /**
         * Closes the object builder and returns the finished root JsonObject, so it belongs after
         * all setters.
         */
        public JsonObject get() {
            return json.end().get();
        }
    }
}
