/*
 * Keeps a per-key float in persistent NBT that both changes the break speed and is advanced on
 * every break-speed query. When mining is effective and the condition matches, modifyBreakSpeed
 * reads the stored ExpiringValue and computes the new speed with applier from the incoming speed
 * and current value. It then advances the value with formula, optionally sets a new expiry, and
 * writes back only on change. Tooltips show the applier (or tooltip) result for the current value.
 * They read it from the tool's data or, in universe mode, from PlayerPersistentDataCache, which
 * this code flags on login and after universe writes. Builder emits JSON whose keys match LOADER.
 */
package teldera.patch.tconstruct.armorex.fork.modules.mining;

import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.event.entity.player.PlayerEvent;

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
import slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.mining.BreakSpeedContext;
import slimeknights.tconstruct.library.modifiers.hook.mining.BreakSpeedModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;
import slimeknights.tconstruct.library.utils.Util;

public record PersistentMiningSpeedModule(
		String key,
		Formula applier,
		Formula formula,
		boolean universe,
		@Nullable LazyFormat format,
		@Nullable Formula tooltip,
		@Nullable IntOrFormula expiryTicks,
		boolean showExpiry,
		ModifierCondition<IToolStackView> condition,
		@Nullable List<String> parameter
) implements ModifierModule, BreakSpeedModifierHook, TooltipModifierHook, PlayerLoginHook {
	/**
	 * Label placed after the formatted amount and the modifier's source component in each tooltip
	 * line.
	 */
	private static final Component TRANSLATION = Component.m_237115_("module.stat.tconarmorex.mining_speed");

	/**
	 * universe and show_expiry default to false and condition to ANY_TOOL; format, tooltip,
	 * expiry_ticks and parameter load as null when absent.
	 */
	public static final RecordLoadable<PersistentMiningSpeedModule> LOADER = RecordLoadable.create(
			StringLoadable.DEFAULT.requiredField("key", PersistentMiningSpeedModule::key),
			Formula.LOADER.requiredField("applier", PersistentMiningSpeedModule::applier),
			Formula.LOADER.requiredField("formula", PersistentMiningSpeedModule::formula),
			BooleanLoadable.INSTANCE.defaultField("universe", false, PersistentMiningSpeedModule::universe),
			LazyFormat.LOADER.nullableField("format", PersistentMiningSpeedModule::format),
			Formula.LOADER.nullableField("tooltip", PersistentMiningSpeedModule::tooltip),
			IntOrFormula.LOADER.nullableField("expiry_ticks", PersistentMiningSpeedModule::expiryTicks),
			BooleanLoadable.INSTANCE.defaultField("show_expiry", false, PersistentMiningSpeedModule::showExpiry),
			ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, PersistentMiningSpeedModule::condition),
			StringLoadable.DEFAULT.list(0).nullableField("parameter", PersistentMiningSpeedModule::parameter),
			PersistentMiningSpeedModule::new
	);

	/**
	 * Registers break speed, tooltip and player-login hooks, so each of the three override methods
	 * below is reached.
	 */
	private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(
			ModifierHooks.BREAK_SPEED,
			ModifierHooks.TOOLTIP,
			Hooks.PLAYER_LOGIN
	);

	@Override
	@Nonnull
	public RecordLoadable<PersistentMiningSpeedModule> getLoader() {
		return LOADER;
	}

	@Override
	@Nonnull
	public List<ModuleHook<?>> getDefaultHooks() {
		return DEFAULT_HOOKS;
	}

	@Override
	public void onPlayerLogin(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull Player player, @Nonnull AccumulatorHandler handler, @Nullable ItemStack stack) {
		// Only when the world flag is false and universe is set is the player's entry for key
		// flagged, the same flag set after each universe write.
		if (!player.m_9236_().f_46443_ && universe)
			PlayerPersistentDataCache.mark(player.m_20148_(), key);
	}

	/**
	 * Left empty; the speed change is made in modifyBreakSpeed.
	 */
	@Deprecated
	@Override
	public void onBreakSpeed(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull PlayerEvent.BreakSpeed event, @Nonnull Direction sideHit, boolean isEffective, float miningSpeedModifier) {}

	@Override
	public float modifyBreakSpeed(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull BreakSpeedContext context, float speed) {
		// Ineffective mining or a failed condition returns the speed unchanged and does not touch
		// the stored value.
		if (!context.isEffective() || !condition.matches(tool, modifier))
			return speed;

		Player player = context.player();
		// Game time is truncated to int and used both for the view and to make relative expiry
		// ticks absolute.
		int gameTime = (int) player.m_9236_().m_46467_();
		ResourceLocation dataKey = PersistentDataKeyCache.get(key).data();
		ModDataNBT data = universe
				? PersistentDataCapability.getOrWarn(player)
				: tool.getPersistentData();

		CompoundTag tag = data.getCompound(dataKey);
		// Depending on the tag check, a fresh ExpiringValue is started or the stored one is
		// decoded before taking the view at gameTime.
		ExpiringValue expiringValue = tag.m_128456_() ? new ExpiringValue() : ExpiringValue.fromNBT(tag);
		ExpiringValue.FloatView view = expiringValue.getView(gameTime);
		float value = view.value();
		int expiry = view.ticks();
		float level = modifier.getEffectiveLevel();
		// Here parameter is still the record's name list; the double array declared below shadows
		// it.
		List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, parameter);
		int extraLen = 0;
		for (ParameterProvider p : providers)
			extraLen = p.fieldCount(extraLen);

		// Applier layout: slot 0 the incoming speed, 1 the stored value, 2 the effective level, 3
		// onward the extra fields; with extraLen 2 the array is 5 long.
		double[] parameter = new double[2 + 1 + extraLen];

		// Created even when extraLen is 0; it is filled once and copied into both arrays below, so
		// the providers are pushed only once per call.
		Parameter extra = new Parameter(extraLen);
		// Providers receive a context whose holder is the mining player.
		IContext ctx = new IContext() {
			@Override
			public LivingEntity holder() {
				return player;
			}
		};

		parameter[2] = level;
		if (extraLen > 0) {
			for (ParameterProvider p : providers)
				p.pushTo(extra, tool, modifier, ctx, false);
			extra.tryCopy(parameter, 2 + 1);
		}

		parameter[0] = speed;
		parameter[1] = value;
		// The speed uses the value as stored before this call's update, so a change made now first
		// shows on the next query.
		speed = FormulaUtil.accept(applier.get(), speed, parameter);

		// Second layout for formula and expiry: slot 0 the old value, then the old remaining
		// ticks; 1 the level; 2 onward the same extra fields. There is no speed slot, so the
		// extras start one position earlier.
		parameter = new double[1 + 1 + extraLen];

		parameter[1] = level;
		if (extraLen > 0)
			extra.tryCopy(parameter, 1 + 1);

		parameter[0] = value;
		value = FormulaUtil.accept(formula.get(), value, parameter);
		parameter[0] = expiry;
		//noinspection DataFlowIssue
		expiry = FormulaUtil.acceptInt(expiryTicks, -1, parameter);
		if (expiry >= 0)
			expiry += gameTime;

		// NBT is rewritten only when update reports a change; universe writes also flag the
		// player's entry in PlayerPersistentDataCache.
		if (expiringValue.update(value, expiry)) {
			data.put(dataKey, expiringValue.toNBT());
			if (universe)
				PlayerPersistentDataCache.mark(player.m_20148_(), key);
		}

		// Returns the applier's result, not the updated stored value.
		return speed;
	}

	@Override
	public void addTooltip(@Nonnull IToolStackView tool, @Nullable ModifierEntry modifier, @Nullable Player player, @Nonnull List<Component> tooltip, @Nonnull TooltipKey tooltipKey, @Nonnull TooltipFlag tooltipFlag) {
		// A tooltip needs both a modifier entry and a player, since the level, the time and the
		// view come from them.
		if (modifier == null || player == null || !condition.matches(tool, modifier))
			return;

		int gameTime = (int) player.m_9236_().m_46467_();
		ExpiringValue.FloatView view;
		if (universe) {
			// In universe mode the view comes from PlayerPersistentDataCache; with no entry for
			// this player and key nothing is shown.
			view = PlayerPersistentDataCache.getView(player.m_20148_(), key, gameTime);
			if (view == null)
				return;
		} else {
			CompoundTag tag = tool.getPersistentData().getCompound(PersistentDataKeyCache.get(key).data());
			// When the tag check holds there is nothing to show, and the method returns before
			// decoding.
			if (tag.m_128456_())
				return;

			view = ExpiringValue.fromNBT(tag).getView(gameTime);
		}

		List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, parameter);
		int extraLen = 0;
		for (ParameterProvider p : providers)
			extraLen = p.fieldCount(extraLen);

		// Same layout as the applier call in modifyBreakSpeed, but slot 0, the speed, is fixed at
		// 0, so the line shows the amount the stored value yields on its own.
		double[] parameter = new double[2 + 1 + extraLen];

		if (extraLen > 0) {
			Parameter extra = new Parameter(extraLen);
			IContext ctx = new IContext() {
				@Override
				public LivingEntity holder() {
					return player;
				}
			};

			for (ParameterProvider p : providers)
				p.pushTo(extra, tool, modifier, ctx, false);
			extra.tryCopy(parameter, 2 + 1);
		}

		parameter[0] = 0f;
		parameter[2] = modifier.getEffectiveLevel();

		Modifier mod = modifier.getModifier();
		DecimalFormat formatter = Util.BONUS_FORMAT;
		// A configured format replaces Util.BONUS_FORMAT only when it yields a formatter.
		if (format != null && format.get() != null)
			formatter = format.get();

		ModifierComponents components = ComponentCache.MODIFIER.get(mod);

		assert formatter != null;
		parameter[1] = view.value();
		// tooltip, when given, replaces applier for display only.
		Formula displayFormula = this.tooltip == null ? this.applier : this.tooltip;
		float value = FormulaUtil.accept(displayFormula.get(), 0f, parameter);
		// A zero result adds no line. Otherwise the line holds the formatted amount, the
		// modifier's source component and the label, plus a countdown from the view's remaining
		// ticks when showExpiry is set, all styled by the modifier.
		if (value != 0f)
			tooltip.add(mod.applyStyle(Component.m_237110_("%s %s%s%s",
					formatter.format(value), components.source(), TRANSLATION,
					showExpiry ? TimeCache.COUNT_DOWN.ticks(view.ticks()) : ""
			)));
	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder implements IStreamBuilder<Builder> {
		private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();

		/**
		 * Every JSON built here starts with this type string.
		 */
		public Builder() {
			json.add("type", "tconarmorex:persistent_mining_speed");
		}

		@Override
		public Builder self() {
			return this;
		}

		public Builder key(String key) {
			json.add("key", key);
			return self();
		}

		/**
		 * applier, formula, tooltip and format take strings that LOADER parses into Formula and
		 * LazyFormat.
		 */
		public Builder applier(String rl) {
			json.add("applier", rl);
			return self();
		}

		public Builder formula(String rl) {
			json.add("formula", rl);
			return self();
		}

		public Builder universe(boolean universe) {
			json.add("universe", universe);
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

		/**
		 * This overload writes expiry_ticks as a number, while the String overload writes it as a
		 * string.
		 */
		public Builder expiryTicks(int ticks) {
			json.add("expiry_ticks", ticks);
			return self();
		}

		public Builder showExpiry(boolean showExpiry) {
			json.add("show_expiry", showExpiry);
			return self();
		}

		public Builder condition(JsonObject condition) {
			json.add("condition", condition);
			return self();
		}

		/**
		 * Each name becomes one string element of the parameter array.
		 */
		public Builder parameter(String...names) {
			JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> array = json.array("parameter");
			for (String name : names)
				array.add(name);
			return self();
		}

		public Builder format(String rl) {
			json.add("format", rl);
			return self();
		}

		/**
		 * Closes the object and returns the finished JSON.
		 */
		public JsonObject get() {
			return json.end().get();
		}
	}
}
