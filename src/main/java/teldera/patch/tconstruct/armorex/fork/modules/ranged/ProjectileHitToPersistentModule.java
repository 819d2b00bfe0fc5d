/*
 * Updates a stored ExpiringValue each time a projectile from a tool carrying this modifier hits an
 * entity without being blocked. The hit hook finds the tool in the attacker's hands and checks it
 * against the condition. It then reads the value under the module key, either from the tool's
 * persistent data or, when universe is set, from the attacker's own data container. The value and
 * expiry formulas run over one shared parameter array, and the result is written back only when
 * update reports a change. LOADER reads the record components from JSON, and Builder writes JSON
 * with the same field names plus this module's type id.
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
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;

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
import slimeknights.tconstruct.library.modifiers.hook.ranged.ProjectileHitModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.helper.ModifierUtil;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;
import slimeknights.tconstruct.library.tools.nbt.ModifierNBT;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/**
 * Writes to an ExpiringValue whenever the tool lands a projectile hit on an entity.
 */
public record ProjectileHitToPersistentModule(
        String key, Formula formula, boolean universe, @Nullable IntOrFormula expiryTicks,
        ModifierCondition<IToolStackView> condition,
        @Nullable List<String> parameter, @Nullable List<String> carrier
) implements ModifierModule, ProjectileHitModifierHook {
    /**
     * Only key and formula are required. A missing universe becomes false and a missing condition
     * becomes ANY_TOOL, while a missing expiry_ticks, parameter or carrier stays null.
     */
    public static final RecordLoadable<ProjectileHitToPersistentModule> LOADER = RecordLoadable.create(
            StringLoadable.DEFAULT.requiredField("key", ProjectileHitToPersistentModule::key),
            Formula.LOADER.requiredField("formula", ProjectileHitToPersistentModule::formula),
            BooleanLoadable.INSTANCE.defaultField("universe", false, ProjectileHitToPersistentModule::universe),
            IntOrFormula.LOADER.nullableField("expiry_ticks", ProjectileHitToPersistentModule::expiryTicks),
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, ProjectileHitToPersistentModule::condition),
            StringLoadable.DEFAULT.list(0).nullableField("parameter", ProjectileHitToPersistentModule::parameter),
            StringLoadable.DEFAULT.list(0).nullableField("carrier", ProjectileHitToPersistentModule::carrier),
            ProjectileHitToPersistentModule::new
    );


    /**
     * The module answers only the projectile-hit hook by default, so onProjectileHitEntity is
     * where all of its work happens.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.PROJECTILE_HIT);

    @Nonnull
    @Override
    public RecordLoadable<ProjectileHitToPersistentModule> getLoader() {
        return LOADER;
    }

    @Nonnull
    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    // hurt entity
    @Override
    public boolean onProjectileHitEntity(@Nonnull ModifierNBT modifiers, @Nonnull ModDataNBT persistentData, @Nonnull ModifierEntry modifier,
                                         @Nonnull Projectile projectile, @Nonnull EntityHitResult hit, @Nullable LivingEntity attacker, @Nullable LivingEntity target, boolean notBlocked) {

        // With no attacker there are no hands to search for the tool, and a blocked hit must not
        // count, so both cases end the hook before any data is read.
        if (attacker == null || !notBlocked) {return false;}

        ItemStack stack = attacker.m_21205_();

        // The stack from the first hand is kept only if its modifier level is above zero.
        // Otherwise the other hand's stack is taken without a check here, because the level check
        // on the ToolStack below covers it.
        if (ModifierUtil.getModifierLevel(stack, modifier.getId()) <= 0) {stack = attacker.m_21206_();} // the launcher may be in the off hand

        if (stack.m_41619_()) {return false;}

        ToolStack tool = ToolStack.from(stack);

        // A broken tool, or a fallback stack that also lacks the modifier, stops the update.
        if (tool.isBroken() || tool.getModifierLevel(modifier.getId()) <= 0) {return false;}

        if (!this.condition.matches(tool, modifier)) {return false;}

        // The game time is narrowed to int to match the int ticks of ExpiringValue. It is the
        // reference point for reading the view and also the offset added to a new expiry.
        final int gameTime = (int) attacker.m_9236_().m_46467_();

        final ResourceLocation dataKey = PersistentDataKeyCache.get(this.key()).data();

        // With universe set, hits from any tool with this modifier and key share one value on the
        // attacker; without it, each tool keeps its own value.
        final ModDataNBT data = this.universe ? PersistentDataCapability.getOrWarn(attacker) : tool.getPersistentData(); // for universal modifiers, get the persistent data from the shooter's persistent data container

        final CompoundTag tag = data.getCompound(dataKey);

        // An empty compound means nothing has been stored yet, so a fresh ExpiringValue is started
        // instead of decoding the tag.
        ExpiringValue e = tag.m_128456_() ? new ExpiringValue() : ExpiringValue.fromNBT(tag);

        // The view taken at the current game time supplies the starting value and ticks that the
        // formulas receive.
        final ExpiringValue.FloatView view = e.getView(gameTime);

        float value = view.value();
        int expiry = view.ticks();

        final float level = modifier.getEffectiveLevel();

        final List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, this.parameter);

        int extraLen = 0;
        // Each provider receives the running field count and returns the new total. For example,
        // providers adding 1 and 2 fields give extraLen 3, which makes a 5-slot parameter array.
        for (ParameterProvider p : providers) {extraLen = p.fieldCount(extraLen);}

        final double[] param = new double[2 + extraLen]; //1st slot is for old value, 2nd slot level, the rest are for parameters.
        Parameter extra = null;
        // extra is only built when some provider has fields, so it stays null otherwise and is
        // touched only inside the guarded block below.
        if (extraLen > 0) {extra = new Parameter(extraLen);}
        param[1] = level;
        if (extraLen > 0) {
            for (ParameterProvider p : providers) {
                p.pushTo(extra, tool, modifier, null, false);
            }
            // The providers fill extra in order, and the copy starts at index 2 so that slots 0
            // and 1 stay reserved.
            extra.tryCopy(param, 2);
        }
        // Slot 0 is set just before each formula runs. It holds the old value for the value
        // formula, and then the old ticks for the expiry formula, which never sees the new value.
        param[0] = value;
        value = FormulaUtil.accept(this.formula.get(), value, param);

        param[0] = expiry;
        // The -1 passed alongside expiryTicks is the fallback result. A result of zero or more
        // counts from now: 100 at game time 5000 becomes an absolute expiry of 5100. A negative
        // result goes to update unchanged.
        expiry = FormulaUtil.acceptInt(this.expiryTicks, -1, param);
        if (expiry >= 0) {expiry += gameTime;}

        // Nothing is written unless update returns true. For a universe module on a player, the
        // cache entry for this key is also marked under that player's m_20148_ id.
        if (e.update(value, expiry)) {

            data.put(dataKey, e.toNBT());

            if (this.universe && attacker instanceof Player player) {
                PlayerPersistentDataCache.mark(player.m_20148_(), this.key());
            }
        }

        // Every path returns false, including the one that wrote data.
        return false;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builder accumulates a JSON object whose field names match those that LOADER reads, starting
     * with this module's type id.
     */
    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();

        private Builder() {
            this.json.add("type", "tconarmorex:projectile_hit_to_persistent");
        }

        @Override
        public Builder self() {return this;}

        public Builder key(String k) {this.json.add("key", k);return this.self();}

        public Builder universe(boolean v) {this.json.add("universe", v);return this.self();}

        /**
         * formula takes a string, while the two expiryTicks overloads accept either a string or a
         * fixed int, the two forms an IntOrFormula can hold.
         */
        public Builder formula(String rl) {this.json.add("formula", rl);return this.self();}

        public Builder expiryTicks(String rl) {this.json.add("expiry_ticks", rl);return this.self();}

        public Builder expiryTicks(int v) {this.json.add("expiry_ticks", v);return this.self();}

        public Builder condition(JsonObject c) {this.json.add("condition", c);return this.self();}

        /**
         * Each call opens an array under "parameter" and appends the names in argument order.
         */
        public Builder parameter(String... names) {
            var a = this.json.array("parameter");
            for (var n : names) {a.add(n);}
            return this.self();}

        public Builder carrier(String... names) {
            var a = this.json.array("carrier");
            for (var n : names) {a.add(n);}
            return this.self();}

        /**
         * end closes the object, and the finished root JsonObject is returned.
         */
        public JsonObject get() {return this.json.end().get();}
    }
}
