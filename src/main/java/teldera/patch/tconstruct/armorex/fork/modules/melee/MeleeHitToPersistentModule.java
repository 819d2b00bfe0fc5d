/*
 * Updates an expiring value after each melee hit that passes the tool condition. When universe is
 * set the value lives in the attacker's persistent data capability, otherwise in the tool's
 * persistent data, under a key resolved through PersistentDataKeyCache. One formula computes the
 * new value and an optional second one the remaining ticks, both fed the same parameter array. The
 * result is written back only when update returns true, and for a universe player the key is then
 * marked in the same PlayerPersistentDataCache that PersistentTooltipModule reads.
 */
package teldera.patch.tconstruct.armorex.fork.modules.melee;

import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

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
import slimeknights.tconstruct.library.modifiers.hook.combat.MeleeHitModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.context.ToolAttackContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;

public record MeleeHitToPersistentModule(String key, Formula formula, boolean universe,
	@Nullable IntOrFormula expiryTicks, ModifierCondition<IToolStackView> condition,
	@Nullable List<String> parameter, @Nullable List<String> carrier)
	implements ModifierModule, MeleeHitModifierHook {
	
	/**
	 * Only key and formula are required; expiry_ticks takes either an int or a formula location,
	 * matching Builder's two expiryTicks overloads.
	 */
	public static final RecordLoadable<MeleeHitToPersistentModule> LOADER = RecordLoadable.create(
		StringLoadable.DEFAULT.requiredField("key", MeleeHitToPersistentModule::key),
		Formula.LOADER.requiredField("formula", MeleeHitToPersistentModule::formula),
		BooleanLoadable.INSTANCE.defaultField("universe", false, MeleeHitToPersistentModule::universe),
		IntOrFormula.LOADER.nullableField("expiry_ticks", MeleeHitToPersistentModule::expiryTicks),
		ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL,
			MeleeHitToPersistentModule::condition),
		StringLoadable.DEFAULT.list(0).nullableField("parameter", MeleeHitToPersistentModule::parameter),
		StringLoadable.DEFAULT.list(0).nullableField("carrier", MeleeHitToPersistentModule::carrier),
		MeleeHitToPersistentModule::new);
	
	private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.MELEE_HIT);
	
	@Nonnull
	@Override
	public RecordLoadable<MeleeHitToPersistentModule> getLoader() {
		return LOADER;
	}
	
	@Nonnull
	@Override
	public List<ModuleHook<?>> getDefaultHooks() {
		return DEFAULT_HOOKS;
	}
	
	@Override
	public void afterMeleeHit(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier,
		@Nonnull ToolAttackContext context, float damageDealt) {
		if (!condition.matches(tool, modifier))
			return;
		
		LivingEntity entity = context.getAttacker();
		int gameTime = (int) entity.m_9236_().m_46467_();
		
		ResourceLocation dataKey = PersistentDataKeyCache.get(key).data();
		// With universe the data follows the attacker rather than the weapon, so any tool carrying
		// this module shares one value.
		ModDataNBT data = universe ? PersistentDataCapability.getOrWarn(entity) : tool.getPersistentData();
		
		CompoundTag tag = data.getCompound(dataKey);
		// A missing or empty compound starts from a new ExpiringValue instead of being parsed.
		ExpiringValue expiring = tag.m_128456_() ? new ExpiringValue() : ExpiringValue.fromNBT(tag);
		ExpiringValue.FloatView view = expiring.getView(gameTime);
		
		float value = view.value();
		int expiry = view.ticks();
		float level = modifier.getEffectiveLevel();
		
		List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, parameter);
		int extraLen = 0;
		for (ParameterProvider provider : providers)
			extraLen = provider.fieldCount(extraLen);
		
		// Same layout as the tooltip module: [0] formula input, [1] effective level, [2..]
		// provider fields.
		double[] param = new double[2 + extraLen];
		Parameter extra = null;
		if (extraLen > 0)
			extra = new Parameter(extraLen);
		
		param[1] = level;
		if (extraLen > 0) {
			for (ParameterProvider provider : providers)
				provider.pushTo(extra, tool, modifier, null, false);
			extra.tryCopy(param, 2);
		}
		
		// Slot 0 first holds the current value for the value formula and is then overwritten with
		// the remaining ticks before the expiry formula runs, so these steps must stay in this
		// order.
		param[0] = value;
		value = FormulaUtil.accept(formula.get(), value, param);
		param[0] = expiry;
		expiry = FormulaUtil.acceptInt(expiryTicks, -1, param);
		// A nonnegative result is a relative duration made absolute: 100 ticks at game time 5000
		// becomes 5100; a negative result, such as the -1 fallback, is passed on unchanged.
		if (expiry >= 0)
			expiry += gameTime;
		
		// Hits for which update returns false cause no write and no mark.
		if (expiring.update(value, expiry)) {
			data.put(dataKey, expiring.toNBT());
			// Only player attackers are marked, since the cache is keyed per player.
			if (universe && entity instanceof Player player)
				PlayerPersistentDataCache.mark(player.m_20148_(), key);
		}
	}
	
	public static Builder builder() {
		return new Builder();
	}
	
	public static final class Builder implements IStreamBuilder<Builder> {
		private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();
		
		private Builder() {
			json.add("type", "tconarmorex:melee_hit_to_persistent");
		}
		
		@Override
		public Builder self() {
			return this;
		}
		
		public Builder key(String key) {
			json.add("key", key);
			return self();
		}
		
		public Builder universe(boolean universe) {
			json.add("universe", universe);
			return self();
		}
		
		public Builder formula(String location) {
			json.add("formula", location);
			return self();
		}
		
		/**
		 * The string overload stores a formula location and the int overload a fixed tick count,
		 * both under expiry_ticks.
		 */
		public Builder expiryTicks(String location) {
			json.add("expiry_ticks", location);
			return self();
		}
		
		public Builder expiryTicks(int value) {
			json.add("expiry_ticks", value);
			return self();
		}
		
		public Builder condition(JsonObject condition) {
			json.add("condition", condition);
			return self();
		}
		
		public Builder parameter(String... names) {
			JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> array = json.array("parameter");
			for (String name : names)
				array.add(name);
			return self();
		}
		
		/**
		 * Works like parameter but writes the names under carrier.
		 */
		public Builder carrier(String... names) {
			JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> array = json.array("carrier");
			for (String name : names)
				array.add(name);
			return self();
		}
		
		public JsonObject get() {
			return json.end().get();
		}
	}
}
