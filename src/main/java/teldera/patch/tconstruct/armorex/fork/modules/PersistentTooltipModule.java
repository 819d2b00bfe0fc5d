/*
 * Shows a modifier's stored expiring value as a tooltip line, and on player login flags per-player
 * data in PlayerPersistentDataCache. When universe is set the value comes from that cache;
 * otherwise it comes from the tool's own persistent data, under a key resolved through
 * PersistentDataKeyCache. A formula turns the value, the modifier's effective level and any extra
 * provider fields into the number shown, and a zero result shows nothing. Builder writes the
 * matching JSON, with keys that mirror LOADER's field names.
 */
package teldera.patch.tconstruct.armorex.fork.modules;

import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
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
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.utils.Util;

public record PersistentTooltipModule(String key, boolean universe, Formula tooltip, boolean showExpiry,
	ModifierCondition<IToolStackView> condition, @Nullable LazyFormat format, @Nullable List<String> parameter)
	implements ModifierModule, TooltipModifierHook, PlayerLoginHook {
	
	/**
	 * Only key and tooltip are required; universe and show_expiry default to false, condition
	 * defaults to any tool, and format and parameter load as null when absent.
	 */
	public static final RecordLoadable<PersistentTooltipModule> LOADER = RecordLoadable.create(
		StringLoadable.DEFAULT.requiredField("key", PersistentTooltipModule::key),
		BooleanLoadable.INSTANCE.defaultField("universe", false, PersistentTooltipModule::universe),
		Formula.LOADER.requiredField("tooltip", PersistentTooltipModule::tooltip),
		BooleanLoadable.INSTANCE.defaultField("show_expiry", false, PersistentTooltipModule::showExpiry),
		ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL,
			PersistentTooltipModule::condition),
		LazyFormat.LOADER.nullableField("format", PersistentTooltipModule::format),
		StringLoadable.DEFAULT.list(0).nullableField("parameter", PersistentTooltipModule::parameter),
		PersistentTooltipModule::new);
	
	private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.TOOLTIP, Hooks.PLAYER_LOGIN);
	
	@Nonnull
	@Override
	public RecordLoadable<PersistentTooltipModule> getLoader() {
		return LOADER;
	}
	
	@Nonnull
	@Override
	public List<ModuleHook<?>> getDefaultHooks() {
		return DEFAULT_HOOKS;
	}
	
	@Override
	public void onPlayerLogin(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull Player player,
		@Nonnull AccumulatorHandler handler, @Nullable ItemStack stack) {
		// Only universe modules mark, and only when the f_46443_ flag of the player's level is
		// false; tool-bound values need no mark because addTooltip reads them straight from the
		// tool.
		if (!player.m_9236_().f_46443_ && universe)
			PlayerPersistentDataCache.mark(player.m_20148_(), key);
	}
	
	@Override
	public void addTooltip(@Nonnull IToolStackView tool, @Nullable ModifierEntry modifier, @Nullable Player player,
		@Nonnull List<Component> tooltipList, @Nonnull TooltipKey tooltipKey, @Nonnull TooltipFlag tooltipFlag) {
		// A null modifier or player adds no line, since the level, the holder and the data source
		// all come from them.
		if (modifier == null || player == null || !condition.matches(tool, modifier))
			return;
		
		// The long from m_46467_ is narrowed to int, the same way MeleeHitToPersistentModule
		// narrows it before adding expiry ticks, so both compare times on one scale.
		int gameTime = (int) player.m_9236_().m_46467_();
		ExpiringValue.FloatView view;
		
		if (universe) {
			// A null view means the cache holds nothing for this player and key, so no line is
			// added.
			view = PlayerPersistentDataCache.getView(player.m_20148_(), key, gameTime);
			if (view == null)
				return;
		} else {
			// An empty compound means nothing was written for this key on the tool, so the line is
			// skipped.
			CompoundTag tag = tool.getPersistentData().getCompound(PersistentDataKeyCache.get(key).data());
			if (tag.m_128456_())
				return;
			view = ExpiringValue.fromNBT(tag).getView(gameTime);
		}
		
		List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, parameter);
		// Each provider receives the running field count and returns the new total, so two
		// providers with one field each give extraLen 2.
		int extraLen = 0;
		for (ParameterProvider provider : providers)
			extraLen = provider.fieldCount(extraLen);
		
		// This local array shadows the parameter list component from here on; its layout is [0]
		// current value, [1] effective level, [2..] provider fields, so extraLen 2 gives length 4.
		double[] parameter = new double[2 + extraLen];
		if (extraLen > 0) {
			Parameter extra = new Parameter(extraLen);
			// Providers here get a context whose holder is the viewing player, unlike the melee
			// module, which passes null.
			IContext ctx = new IContext() {
				@Override
				public LivingEntity holder() {
					return player;
				}
			};
			for (ParameterProvider provider : providers)
				provider.pushTo(extra, tool, modifier, ctx, false);
			extra.tryCopy(parameter, 2);
		}
		parameter[0] = view.value();
		parameter[1] = modifier.getEffectiveLevel();
		
		Modifier mod = modifier.getModifier();
		ModifierComponents comps = ComponentCache.MODIFIER.get(mod);
		DecimalFormat fmt = Util.BONUS_FORMAT;
		// An absent format, or one whose get() returns null, falls back to Util.BONUS_FORMAT.
		if (format != null && format.get() != null)
			fmt = format.get();
		
		assert fmt != null;
		float value = FormulaUtil.accept(tooltip.get(), 0f, parameter);
		if (value == 0f)
			return;
		
		// The pattern puts condition, the formatted value, a space, source and the tooltip_content
		// text in order, with the countdown from view.ticks() last or an empty string when
		// showExpiry is false; applyStyle then styles the whole line.
		tooltipList.add(mod.applyStyle(
			Component.m_237110_("%s%s %s%s%s",
				comps.condition(), fmt.format(value),
				comps.source(), comps.withSuffix(".tooltip_content"),
				showExpiry ? TimeCache.COUNT_DOWN.ticks(view.ticks()) : "")));
	}
	
	public static Builder builder() {
		return new Builder();
	}
	
	public static final class Builder implements IStreamBuilder<Builder> {
		private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();
		
		private Builder() {
			// Every JSON object from this builder carries this type string.
			json.add("type", "tconarmorex:persistent_tooltip");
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
		
		public Builder tooltip(String location) {
			json.add("tooltip", location);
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
		
		public Builder format(String location) {
			json.add("format", location);
			return self();
		}
		
		/**
		 * Names are written in call order into a parameter array.
		 */
		public Builder parameter(String... names) {
			JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> array = json.array("parameter");
			for (String name : names)
				array.add(name);
			return self();
		}
		
		/**
		 * json.end() closes the object before the root JsonObject is returned.
		 */
		public JsonObject get() {
			return json.end().get();
		}
	}
}
