/*
 * Raises one armor stat of the entry being built by a formula result, and shows the same kind of
 * number in the modifier's tooltip. Both paths build a parameter array from the current stat
 * value, the effective modifier level and any values pushed by providers named in parameter, then
 * evaluate a formula over it. The attribute path writes the result through the configured
 * Operation. The tooltip path sees only the player and falls back to the applier formula when no
 * tooltip formula is set. The nested Builder writes the JSON keys that LOADER reads back.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.cache.client.ComponentCache;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.contexts.BuildAttributeContext;
import teldera.patch.tconstruct.armorex.respchain.hooks.ArmorAttributesHook;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.FloatOrFormula;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.LazyFormat;
import teldera.patch.tconstruct.armorex.util.Operation;
import teldera.patch.tconstruct.armorex.util.StatField;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public record ArmorAttributesModule(
        FloatOrFormula applier,
        @Nullable FloatOrFormula tooltip,
        StatField stat,
        Operation target,
        @Nullable LazyFormat format,
        @Nullable List<String> parameter
) implements ArmorAttributesHook, TooltipModifierHook, ModifierModule {

    /**
     * Only applier is required. When absent, stat falls back to PROTECTION and target to ADD,
     * while tooltip, format and parameter stay null.
     */
    public static final RecordLoadable<ArmorAttributesModule> LOADER = RecordLoadable.create(
            FloatOrFormula.LOADER.requiredField("applier", ArmorAttributesModule::applier),
            FloatOrFormula.LOADER.nullableField("tooltip", ArmorAttributesModule::tooltip),
            StatField.LOADER.defaultField("stat", StatField.PROTECTION, ArmorAttributesModule::stat),
            Operation.LOADER.defaultField("target", Operation.ADD, ArmorAttributesModule::target),
            LazyFormat.LOADER.nullableField("format", ArmorAttributesModule::format),
            StringLoadable.DEFAULT.list(0).nullableField("parameter", ArmorAttributesModule::parameter),
            ArmorAttributesModule::new);

    @Override
    public RecordLoadable<ArmorAttributesModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void modifyArmorAttributes(@Nonnull IToolStackView armor, @Nonnull ModifierEntry modifier, @Nonnull BuildAttributeContext ctx, @Nonnull AccumulatorHandler handler) {
        // Reads the value currently stored under this operation and stat in the entry; it becomes
        // slot 0 for the formula.
        float value = ctx.entry().get(this.target.ordinal(), this.stat.ordinal());
        float level = modifier.getEffectiveLevel();

        // The providers chosen here from this module's parameter names decide how many extra slots
        // the formula receives.
        List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, this.parameter);

        int extraLen = 0;
        // Each provider is handed the running count and its return value replaces it. So if the
        // returns are 1 and then 3, extraLen ends at 3 and the array holds 5 doubles.
        for (ParameterProvider p : providers) {
            extraLen = p.fieldCount(extraLen);
        }

        // Parameter Layout = value(0), level(1), parameters from providers(2...)
        double[] parameter = new double[2 + extraLen];
        parameter[0] = value;
        parameter[1] = level;

        // Providers fill a separate Parameter buffer in list order, and tryCopy then places it
        // from index 2 on. With no extra fields this step is skipped and only value and level
        // reach the formula.
        if (extraLen > 0) {
            Parameter p = new Parameter(extraLen);
            for (ParameterProvider provider : providers) {
                provider.pushTo(p, ctx.tool(), modifier, ctx, false);
            }
            p.tryCopy(parameter, 2);
        }

        // A zero or negative result returns before anything is written, so the entry only changes
        // for positive bonuses.
        float bonus = FormulaUtil.accept(this.applier, 0F, parameter);
        if (bonus <= 0F) return;

        // Hands the positive bonus to the operation, which writes it into the entry for this
        // stat's ordinal.
        this.target.applyTo(ctx.entry(), this.stat.ordinal(), bonus);
    }

    @Override
    public void addTooltip(@Nonnull IToolStackView tool, @Nullable ModifierEntry modifier, @Nullable Player player, @Nonnull List<Component> tooltip, @Nonnull TooltipKey tooltipKey, @Nonnull TooltipFlag tooltipFlag) {
        // No line is added unless there is both a modifier entry and a player, because the
        // providers' context below is built from the player.
        if (modifier != null && player != null) {
            List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, this.parameter);

            int extraLen = 0;
            for (ParameterProvider p : providers) {
                extraLen = p.fieldCount(extraLen);
            }

            // Parameter Layout = value(0), level(1), parameters from providers(2...)
            double[] parameter = new double[2 + extraLen];
            // No stat is being built while the tooltip renders, so slot 0 is fixed at 0 and any
            // formula term using the current value sees zero here.
            parameter[0] = 0;
            parameter[1] = modifier.getEffectiveLevel();

            if (extraLen > 0) {
                Parameter p = new Parameter(extraLen);
                // Providers receive this context, which overrides only holder() to return the
                // tooltip's player.
                IContext ctx = new IContext() {
                    @Override
                    public LivingEntity holder() {
                        return player;
                    }
                };
                for (ParameterProvider provider : providers) {
                    provider.pushTo(p, tool, modifier, ctx, false);
                }
                p.tryCopy(parameter, 2);
            }

            // A dedicated tooltip formula wins; otherwise the applier is evaluated with the same
            // array, including the zero in slot 0.
            FloatOrFormula tooltipFormula = this.tooltip != null ? this.tooltip : this.applier;

            float bonus = FormulaUtil.accept(tooltipFormula, 0F, parameter);
            // As in the attribute path, a zero or negative result adds no tooltip line.
            if (bonus <= 0F) return;

            Modifier mdf = modifier.getModifier();
            // The operation's own format for this stat is used unless a format is configured and
            // its get() returns a non-null DecimalFormat.
            DecimalFormat fmt = this.target.getFormat(this.stat);
            if (this.format != null && this.format.get() != null) fmt = this.format.get();

            // Adds one line styled by the modifier, built from the formatted bonus, the modifier's
            // cached source component and the stat's key. For example, a bonus of 1.5 with a 0.#
            // format prints as 1.5 in the first slot.
            tooltip.add(mdf.applyStyle(Component.m_237110_(
                    "%s %s%s",
                    fmt.format(bonus),
                    ComponentCache.MODIFIER.get(mdf).source(),
                    this.stat.key
            )));
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Registers this module for the armor-attributes and tooltip hooks, one for each display or
     * build interface it implements.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider
            .defaultHooks(Hooks.ARMOR_ATTRIBUTES, ModifierHooks.TOOLTIP);

    /**
     * Collects module JSON in a single object whose type key is fixed to
     * tconarmorex:armor_attributes. Each setter writes one key and returns the builder for
     * chaining.
     */
    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json;

        private Builder() {
            this.json = JsonBuilder.object();
            this.json.add("type", "tconarmorex:armor_attributes");
        }

        @Override
        public Builder self() {
            return this;
        }

        public Builder applier(String rl) {
            this.json.add("applier", rl);
            return self();
        }

        public Builder applier(float v) {
            this.json.add("applier", v);
            return self();
        }

        public Builder tooltip(String rl) {
            this.json.add("tooltip", rl);
            return self();
        }

        /**
         * If stat or target is never set, the loader defaults them to PROTECTION and ADD.
         */
        public Builder stat(String rl) {
            this.json.add("stat", rl);
            return self();
        }

        public Builder target(String rl) {
            this.json.add("target", rl);
            return self();
        }

        public Builder predicate(JsonObject p) {
            this.json.add("predicate", p);
            return self();
        }

        /**
         * Writes every given name, in order, into a parameter array. modifyArmorAttributes and
         * addTooltip pass this list to ModuleUtil.collectProviders.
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
         * Closes the object and returns the built root JsonObject.
         */
        public JsonObject get() {
            return this.json.end().get();
        }
    }
}
