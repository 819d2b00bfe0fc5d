/*
 * Adjusts how much durability a tool loses when the tool-damage hook fires, with a priority number
 * exposed through getToolDamagePriority. onDamageTool checks the condition and builds a parameter
 * array from the modifier level, the incoming damage and any values pushed by the named parameter
 * providers. It then evaluates the formula, rounds the fractional result randomly to a whole
 * damage value, and runs any named carriages with the same array. Builder produces the matching
 * JSON so generated data round-trips through LOADER.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.mechanism.carriage.Carriage;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.mixinhelper.i.PriorityToolDamageModifierHook;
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
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * 带优先级的工具耐久损耗修改模块，优先级通过 priority 字段声明
 */
public record PriorityToolDamageModule(
        Formula formula,
        int priority,
        ModifierCondition<IToolStackView> condition,
        @Nullable List<String> parameter,
        @Nullable List<String> carrier
) implements PriorityToolDamageModifierHook, ModifierModule {
    /**
     * Only "formula" is required; an absent "priority" gives 0, an absent "condition" matches any
     * tool, and an absent "parameter" or "carrier" list leaves the field null, which skips the
     * carriage step entirely.
     */
    public static final RecordLoadable<PriorityToolDamageModule> LOADER = RecordLoadable.create(
            Formula.LOADER.requiredField("formula", PriorityToolDamageModule::formula),
            IntLoadable.ANY_FULL.defaultField("priority", 0, PriorityToolDamageModule::priority),
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, PriorityToolDamageModule::condition),
            StringLoadable.DEFAULT.list(0).nullableField("parameter", PriorityToolDamageModule::parameter),
            StringLoadable.DEFAULT.list(0).nullableField("carrier", PriorityToolDamageModule::carrier),
            PriorityToolDamageModule::new
    );

    /**
     * Registers the module only on the TOOL_DAMAGE hook, so onDamageTool is the single entry point
     * the framework calls.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.TOOL_DAMAGE);

    @Nonnull
    @Override
    public RecordLoadable<PriorityToolDamageModule> getLoader() {
        return LOADER;
    }

    @Nonnull
    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    /**
     * Comes from PriorityToolDamageModifierHook and returns the configured value unchanged,
     * including the default 0.
     */
    @Override
    public int getToolDamagePriority() {
        return priority;
    }

    @Override
    public int onDamageTool(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, int amount,
                            @Nullable LivingEntity holder, @Nullable ItemStack stack) {
        // When the condition fails, the damage passes through untouched and no providers or
        // carriages run.
        if (!condition.matches(tool, modifier)) {
            return amount;
        }
        // Each provider is handed the running field count and returns the new total, so extraLen
        // is the combined width of all provider fields.
        List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, this.parameter);
        int extraLen = 0;
        for (ParameterProvider p : providers) {
            extraLen = p.fieldCount(extraLen);
        }
        // Layout seen by the formula and carriages: index 0 is the effective level, index 1 is the
        // incoming damage, and provider values start at index 2.
        double[] parameter = new double[2 + extraLen];
        parameter[0] = modifier.getEffectiveLevel();
        parameter[1] = amount;
        // Wraps the hook's holder and stack so providers and carriages can read them; either may
        // be null.
        IContext ctx = new IContext() {
            @Override public @Nullable LivingEntity holder() { return holder; }
            @Override public @Nullable ItemStack stack() { return stack; }
        };
        if (extraLen > 0) {
            Parameter extra = new Parameter(extraLen);
            for (ParameterProvider p : providers) {
                p.pushTo(extra, tool, modifier, ctx, false);
            }
            // Providers fill their own Parameter first, and the result is then copied into the
            // array at offset 2, after the two fixed slots.
            extra.tryCopy(parameter, 2);
        }
        // The formula sees the original amount both as an argument and in parameter[1]; the
        // carriages later receive that same array, not the rounded result.
        float damage = FormulaUtil.accept(formula.get(), amount, parameter);
        int damageReal = (int) damage;
        // Random rounding keeps the average damage equal to the formula value: with 2.3,
        // damageReal is 2 and the fraction 0.3 adds 1 only when it exceeds the random draw, giving
        // 3 about 30% of the time and 2 otherwise.
        int result = damageReal + ((damage - damageReal) > TCAE.RANDOM.nextDouble() ? 1 : 0);
        // Carriages run after the damage is computed and cannot change the returned value; they
        // receive the unmodified parameter array.
        if (carrier != null) {
            List<Carriage> list = ModuleUtil.collectCarriages(this, modifier, carrier);
            for (Carriage c : list) {
                c.loop(tool, modifier, ctx, parameter, null);
            }
        }
        return result;
    }

    /**
     * Convenience overload for callers without an ItemStack; it delegates with a null stack.
     */
    public int onDamageTool(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, int amount,
                            @Nullable LivingEntity holder) {
        return onDamageTool(tool, modifier, amount, holder, null);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Emits the same field names LOADER reads, so each setter maps one-to-one onto a loadable
     * field; parameter and carrier write string arrays.
     */
    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();

        private Builder() {
            // The type id is written first so the JSON resolves back to this module's loader.
            json.add("type", "tconarmorex:priority_tool_damage");
        }

        @Override public Builder self() { return this; }

        public Builder formula(String rl) {
            json.add("formula", rl);
            return self();
        }

        public Builder priority(int v) {
            json.add("priority", v);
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
         * Closes the object builder and returns the finished root JsonObject.
         */
        public JsonObject get() {
            return json.end().get();
        }
    }
}
