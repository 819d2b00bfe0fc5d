/*
 * Refills a shield-style capacity bar over time while the tool sits in an inventory, spending tool
 * durability if a consume formula is set. Each inventory tick passes a series of gates: server
 * side only, tool not broken, condition met, a staggered interval tick, more than 1 durability
 * left, a capacity bar registered for modifierId, no active cooldown, and the bar not already
 * full. Fractional regeneration and durability cost are carried between runs in the tool's
 * persistent data, under keys derived from modifierId. Carriages then run with the cooldown, gain
 * and cost of that run.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.armors.StatCapacityBarManager;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.mechanism.carriage.Carriage;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.Formula;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.data.loadable.primitive.IntLoadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.hook.interaction.InventoryTickModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.helper.ToolDamageUtil;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;

/**
 * 周期性恢复 StatCapacityBar 上护盾的 modifier。
 */
public record RegenerateModule(
        ModifierId modifierId,
        Formula regenerateFormula,
        @Nullable Formula duraConsumeFormula,
        int intervalTicks,
        @Nullable Formula cooldown,
        ModifierCondition<IToolStackView> condition,
        @Nullable List<String> parameter,
        @Nullable List<String> carrier
) implements InventoryTickModifierHook, ModifierModule {
    /**
     * "modifier_id" names the capacity bar to refill and also prefixes the persistent-data keys;
     * interval_ticks is loaded as at least 1 (FROM_ONE), so the modulo in onInventoryTick never
     * divides by zero, and it defaults to 20.
     */
    public static final RecordLoadable<RegenerateModule> LOADER = RecordLoadable.create(
            ModifierId.PARSER.requiredField("modifier_id", RegenerateModule::modifierId),
            Formula.LOADER.requiredField("regeneration", RegenerateModule::regenerateFormula),
            Formula.LOADER.nullableField("durability_consume", RegenerateModule::duraConsumeFormula),
            IntLoadable.FROM_ONE.defaultField("interval_ticks", 20, RegenerateModule::intervalTicks),
            Formula.LOADER.nullableField("cooldown", RegenerateModule::cooldown),
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, RegenerateModule::condition),
            StringLoadable.DEFAULT.list(0).nullableField("parameter", RegenerateModule::parameter),
            StringLoadable.DEFAULT.list(0).nullableField("carrier", RegenerateModule::carrier),
            RegenerateModule::new
    );

    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.INVENTORY_TICK);
    /**
     * Static and shared by every instance, so each modifier id and suffix pair is parsed into a
     * ResourceLocation only once for the life of the process.
     */
    private static final Map<String, ResourceLocation> KEY_CACHE = new HashMap<>();

    @Nonnull
    @Override
    public RecordLoadable<RegenerateModule> getLoader() {
        return LOADER;
    }

    @Nonnull
    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    /**
     * Builds the key by joining the values of m_135827_ and m_135815_ with ":" and appending the
     * suffix; each distinct suffix gives a separate persistent-data slot.
     */
    private ResourceLocation key(String suffix) {
        return KEY_CACHE.computeIfAbsent(modifierId.m_135827_() + ":" + modifierId.m_135815_() + suffix, ResourceLocation::parse);
    }

    @Override
    public void onInventoryTick(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull Level world,
                                @Nonnull LivingEntity holder, int itemSlot, boolean isSelected, boolean isCorrectSlot,
                                @Nonnull ItemStack stack) {
        // The method returns early when world.f_46443_ is set or when the tool is broken, so no
        // data is written in those cases.
        if (world.f_46443_ || tool.isBroken()) {
            return;
        }
        if (!condition.matches(tool, modifier)) {
            return;
        }

        ModDataNBT data = tool.getPersistentData();
        int intervalOffset = 0;
        // For intervals above 4, each tool gets a stored random phase from 1 to intervalTicks, so
        // tools do not all regenerate on the same tick; 0 marks it as unset. A phase equal to
        // intervalTicks is mapped to 0, because the modulo below never reaches intervalTicks. With
        // an interval of 20 and a phase of 7, runs happen when the tick count mod 20 equals 7.
        if (intervalTicks > 4) {
            intervalOffset = data.getInt(modifier.getId());
            if (intervalOffset == 0) {
                intervalOffset = TCAE.RANDOM.nextInt(intervalTicks) + 1;
                data.putInt(modifier.getId(), intervalOffset);
            }
            if (intervalOffset == intervalTicks) {
                intervalOffset = 0;
            }
        }
        // For intervals of 4 or less the phase stays 0, so runs happen whenever holder.f_19797_ is
        // a multiple of intervalTicks.
        if (holder.f_19797_ % intervalTicks != intervalOffset) {
            return;
        }

        int durability = tool.getCurrentDurability();
        // Nothing regenerates once the tool is down to 1 durability or below.
        if (durability <= 1) {
            return;
        }

        // A modifierId with no registered capacity bar silently disables the module.
        CapacityBarHook overshield = StatCapacityBarManager.getInstance(modifierId);
        if (overshield == null) {
            return;
        }

        int amount = overshield.getAmount(tool);
        int capacity = overshield.getCapacity(tool, modifier);
        // Both values read as 0 the first time, so there is no previous amount and no cooldown
        // yet.
        int lastAmount = data.getInt(key("_reg_last"));
        int cooldownEnd = data.getInt(key("_reg_cooldown"));
        float level = modifier.getEffectiveLevel();

        List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, this.parameter);
        int extraLen = 0;
        for (ParameterProvider p : providers) {
            extraLen = p.fieldCount(extraLen);
        }
        IContext ctx = new IContext() {
            @Override public LivingEntity holder() { return holder; }
        };
        // Index 0 is the level, 1 the current bar amount, 2 the capacity and 3 the amount recorded
        // at the previous run; provider values start at index 4.
        double[] parameter = new double[4 + extraLen];
        parameter[0] = level;
        parameter[1] = amount;
        parameter[2] = capacity;
        parameter[3] = lastAmount;
        if (extraLen > 0) {
            Parameter extra = new Parameter(extraLen);
            for (ParameterProvider p : providers) {
                p.pushTo(extra, tool, modifier, ctx, false);
            }
            extra.tryCopy(parameter, 4);
        }

        // The cooldown formula sees the current and previous amounts, so it can react to a change
        // since the last run. Only a value greater than intervalTicks starts a cooldown. With an
        // interval of 20 and a cooldown of 60 at game time 1000, cooldownEnd becomes 1060, and
        // regeneration is skipped until m_46467_ reaches 1060.
        int cooldown = FormulaUtil.acceptInt(this.cooldown, 0, parameter);
        if (cooldown > intervalTicks) {
            cooldownEnd = (int) (world.m_46467_() % Integer.MAX_VALUE) + cooldown;
            data.putInt(key("_reg_cooldown"), cooldownEnd);
        }
        // The current amount is saved before the cooldown check, so the previous-amount slot stays
        // current even on runs that the cooldown blocks.
        data.putInt(key("_reg_last"), amount);
        if (world.m_46467_() < cooldownEnd) {
            return;
        }
        // A full bar gets no regeneration; an overfull bar is trimmed back to its capacity.
        if (amount >= capacity) {
            if (amount > capacity) {
                overshield.setAmount(tool, modifier, capacity);
            }
            return;
        }

        float gain = FormulaUtil.accept(regenerateFormula.get(), 0.f, parameter);
        // Slot 3 is overwritten with the gain before the cost formula is evaluated, so the
        // durability formula sees the gain where the cooldown formula saw the previous amount.
        parameter[3] = gain;
        float duraCost = FormulaUtil.accept(duraConsumeFormula, 0.f, parameter);
        // The cost formula runs even when the gain is not positive, but in that case nothing is
        // spent or stored.
        if (gain <= 0) {
            return;
        }
        if (duraCost > 0) {
            // The cost accumulates as a float so that fractional costs add up across runs: at 0.25
            // per run, the remainder goes 0.25, 0.5, 0.75, then 1.0, which charges 1 and leaves 0.
            // If the whole part exceeds the current durability, the method returns before saving
            // the remainder, so neither durability nor shield changes.
            float duraRem = data.getFloat(key("_reg_rem_dur"));
            duraRem += duraCost;
            int cost = (int) duraRem;
            if (cost > 0) {
                if (cost > durability) {
                    return;
                }
                duraRem -= cost;
            }
            data.putFloat(key("_reg_rem_dur"), duraRem);
            // Runs on every run with a positive cost, even when the whole part is still 0.
            ToolDamageUtil.directDamage(tool, cost, holder, null);
        }

        // The gain also carries its fraction: at 0.4 per run the remainder goes 0.4, 0.8, then
        // 1.2, which adds 1 shield point and keeps 0.2 for later.
        float rem = data.getFloat(key("_reg_rem"));
        rem += gain;
        int intGain = (int) rem;
        if (intGain > 0) {
            rem -= intGain;
        }
        data.putFloat(key("_reg_rem"), rem);
        if (intGain > 0) {
            // The new amount is not capped here; a later run that finds it above capacity sets it
            // back to capacity.
            overshield.setAmount(tool, modifier, amount + intGain);
        }

        // Carriages run only on runs that reached a positive gain and could afford the durability,
        // even when no whole shield point was added; slot 0 still holds the level.
        if (carrier != null) {
            // carrier 参数：[1] 冷却, [2] 恢复量, [3] 耐久消耗
            parameter[1] = cooldown;
            parameter[2] = gain;
            parameter[3] = duraCost;
            List<Carriage> list = ModuleUtil.collectCarriages(this, modifier, carrier);
            for (Carriage c : list) {
                c.loop(tool, modifier, ctx, parameter, null);
            }
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Writes the same keys LOADER reads; the formula setters take resource-location strings, and
     * parameter and carrier write string arrays.
     */
    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();

        private Builder() {
            json.add("type", "tconarmorex:regenerate");
        }

        @Override public Builder self() { return this; }

        public Builder modifierId(String rl) {
            json.add("modifier_id", rl);
            return self();
        }

        public Builder regeneration(String rl) {
            json.add("regeneration", rl);
            return self();
        }

        public Builder durabilityConsume(String rl) {
            json.add("durability_consume", rl);
            return self();
        }

        public Builder intervalTicks(int v) {
            json.add("interval_ticks", v);
            return self();
        }

        public Builder cooldown(String rl) {
            json.add("cooldown", rl);
            return self();
        }

        public Builder condition(JsonObject c) {
            json.add("condition", c);
            return self();
        }

        public Builder parameter(String... names) {
            JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> a = json.array("parameter");
            for (String n : names) a.add(n);
            return self();
        }

        public Builder carrier(String... names) {
            JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> a = json.array("carrier");
            for (String n : names) a.add(n);
            return self();
        }

        /**
         * Closes the object builder and returns the finished root JsonObject, whose type field was
         * set in the constructor.
         */
        public JsonObject get() {
            return json.end().get();
        }
    }
}
