/*
 * Accumulates a per-key float in persistent NBT each time a block is broken. After a break that
 * passes the condition, it reads the stored ExpiringValue for key and feeds its current value
 * through formula. The formula also sees the modifier level, a block-state value, the tool's
 * mining speed and any named extra parameters. It can recompute an expiry tick, and it writes the
 * result back only when the value object reports a change. The store is the tool's own persistent
 * data, or the player's capability data when universe is set; Builder produces the matching JSON,
 * whose keys mirror LOADER.
 */
package teldera.patch.tconstruct.armorex.fork.modules.mining;

import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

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
import slimeknights.tconstruct.library.modifiers.hook.mining.BlockBreakModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.context.ToolHarvestContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

public record BlockBreakToPersistentModule(
		String key,
		Formula formula,
		boolean universe,
		@Nullable IntOrFormula expiryTicks,
		ModifierCondition<IToolStackView> condition,
		@Nullable List<String> parameter,
		@Nullable List<String> carrier
) implements ModifierModule, BlockBreakModifierHook {
	/**
	 * Field names here are the JSON keys Builder writes; universe defaults to false, condition to
	 * ANY_TOOL, and expiry_ticks, parameter and carrier may be absent and then load as null.
	 */
	public static final RecordLoadable<BlockBreakToPersistentModule> LOADER = RecordLoadable.create(
			StringLoadable.DEFAULT.requiredField("key", BlockBreakToPersistentModule::key),
			Formula.LOADER.requiredField("formula", BlockBreakToPersistentModule::formula),
			BooleanLoadable.INSTANCE.defaultField("universe", false, BlockBreakToPersistentModule::universe),
			IntOrFormula.LOADER.nullableField("expiry_ticks", BlockBreakToPersistentModule::expiryTicks),
			ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, BlockBreakToPersistentModule::condition),
			StringLoadable.DEFAULT.list(0).nullableField("parameter", BlockBreakToPersistentModule::parameter),
			StringLoadable.DEFAULT.list(0).nullableField("carrier", BlockBreakToPersistentModule::carrier),
			BlockBreakToPersistentModule::new
	);

	/**
	 * Only the block-break hook is registered, so afterBlockBreak is the single runtime entry
	 * point.
	 */
	private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(
			ModifierHooks.BLOCK_BREAK
	);

	@Override
	@Nonnull
	public RecordLoadable<BlockBreakToPersistentModule> getLoader() {
		return LOADER;
	}

	@Override
	@Nonnull
	public List<ModuleHook<?>> getDefaultHooks() {
		return DEFAULT_HOOKS;
	}

	@Override
	public void afterBlockBreak(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull ToolHarvestContext context) {
		// Failing the condition leaves the stored value untouched.
		if (!condition.matches(tool, modifier)) {
			return;
		}

		// The world time is truncated to int here; the same int is used to take the view and to
		// turn relative expiry ticks into an absolute tick.
		int gameTime = (int) context.getWorld().m_46467_();
		// The string key maps through PersistentDataKeyCache to the ResourceLocation the NBT is
		// stored under.
		ResourceLocation dataKey = PersistentDataKeyCache.get(key).data();
		ModDataNBT data = universe
				? PersistentDataCapability.getOrWarn(context.getPlayer())
				: tool.getPersistentData();

		CompoundTag tag = data.getCompound(dataKey);
		// Depending on the tag check, either a fresh ExpiringValue is started or the stored one is
		// decoded; the view at gameTime supplies the value and remaining ticks fed to the
		// formulas.
		ExpiringValue expiringValue = tag.m_128456_() ? new ExpiringValue() : ExpiringValue.fromNBT(tag);
		ExpiringValue.FloatView view = expiringValue.getView(gameTime);
		float value = view.value();
		int expiry = view.ticks();
		float level = modifier.getEffectiveLevel();
		// At this point parameter still names the record's list of provider names; the local
		// double array declared below shadows it only from there on.
		List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, parameter);
		int extraLen = 0;
		// Each provider gets the running count and returns the new total, so extraLen is the sum
		// of all their fields, for example 2 and 1 giving 3.
		for (ParameterProvider p : providers)
			extraLen = p.fieldCount(extraLen);

		// Layout: slot 0 is the value being computed, 1 the effective level, 2 the block-state
		// value for this position, 3 the tool's mining speed stat, and 4 onward the extra provider
		// fields; with extraLen 3 the array has 7 slots.
		double[] parameter = new double[1 + 3 + extraLen];

		Parameter extra = null;
		if (extraLen > 0)
			extra = new Parameter(extraLen);

		parameter[1] = level;
		parameter[2] = context.getState().m_60800_(context.getWorld(), context.getPos());
		parameter[3] = tool.getStats().get(ToolStats.MINING_SPEED);
		if (extraLen > 0) {
			for (ParameterProvider p : providers)
				p.pushTo(extra, tool, modifier, null, false);
			// Providers write into the Parameter first, which is then copied into the array from
			// slot 4, right after the fixed slots.
			extra.tryCopy(parameter, 1 + 3);
		}

		// Slot 0 is reused: first it holds the old value for formula, then the old remaining ticks
		// for the expiry formula, which also sees the fixed and extra slots but not the new value.
		parameter[0] = value;
		value = FormulaUtil.accept(formula.get(), value, parameter);
		parameter[0] = expiry;
		//noinspection DataFlowIssue
		expiry = FormulaUtil.acceptInt(expiryTicks, -1, parameter);
		if (expiry >= 0)
			expiry += gameTime;

		// The NBT is rewritten only when update reports a change; in universe mode the player's
		// entry for this key is also flagged in PlayerPersistentDataCache.
		if (expiringValue.update(value, expiry)) {
			data.put(dataKey, expiringValue.toNBT());
			if (universe && context.getPlayer() != null)
				PlayerPersistentDataCache.mark(context.getPlayer().m_20148_(), key);
		}
	}

	/**
	 * The constructor is private, so this is the way to start a Builder.
	 */
	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder implements IStreamBuilder<Builder> {
		/**
		 * Each setter adds the JSON key that LOADER reads, so the output can be parsed back into
		 * this record.
		 */
		private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();

		private Builder() {
			json.add("type", "tconarmorex:block_break_to_persistent");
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

		public Builder formula(String rl) {
			json.add("formula", rl);
			return self();
		}

		public Builder expiryTicks(String rl) {
			json.add("expiry_ticks", rl);
			return self();
		}

		public Builder expiryTicks(int ticks) {
			json.add("expiry_ticks", ticks);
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

		public Builder carrier(String...names) {
			JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> array = json.array("carrier");
			for (String name : names)
				array.add(name);
			return self();
		}

		/**
		 * Closes the object builder and returns the finished JSON, with type already set in the
		 * constructor.
		 */
		public JsonObject get() {
			return json.end().get();
		}
	}
}
