/*
 * Adds extra modifier slots of one configured slot type to a tool while its volatile data is
 * built, taking the slot count from a formula. The formula gets the modifier's effective level
 * plus any values pushed by parameter providers that ModuleUtil collects for the optional
 * parameter names. LOADER reads the JSON fields name, formula, condition and parameter, and
 * Builder writes JSON with those same field names.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.util.IntOrFormula;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.build.VolatileDataModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.SlotType;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.ToolDataNBT;

public record ExtraSlotModule(SlotType type, IntOrFormula formula, ModifierCondition<IToolContext> condition, @Nullable List<String> parameter) implements VolatileDataModifierHook, ModifierModule, ModifierCondition.ConditionalModule<IToolContext> {

    /**
     * Formula used when the JSON gives no "formula" field.
     */
    private static final IntOrFormula DEFAULT = new IntOrFormula(ResourceLocation.parse("tconarmorex:default/formula_slot/formula"));

    /**
     * Field order here must match the record components, since ExtraSlotModule::new receives the
     * decoded values in this order; "name" is required and "parameter" may be absent, leaving
     * null.
     */
    public static final RecordLoadable<ExtraSlotModule> LOADER = RecordLoadable.create(
            SlotType.LOADABLE.requiredField("name", ExtraSlotModule::type),
            IntOrFormula.LOADER.defaultField("formula", DEFAULT, ExtraSlotModule::formula),
            ModifierCondition.CONTEXT_FIELD,
            StringLoadable.DEFAULT.list(0).nullableField("parameter", ExtraSlotModule::parameter),
            ExtraSlotModule::new);


    @Nonnull
    @Override
    public RecordLoadable<ExtraSlotModule> getLoader() {
        return LOADER;
    }

    /**
     * Only the volatile data hook is listed, so addVolatileData is what runs this module once it
     * is attached to a modifier.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.VOLATILE_DATA);

    @Nonnull
    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void addVolatileData(@Nonnull IToolContext tool, @Nonnull ModifierEntry modifier, @Nonnull ToolDataNBT volatileData) {
        // When the condition fails, the tool gets no slots from this module.
        if (!condition.matches(tool, modifier)) return;

        final float level = modifier.getEffectiveLevel();
        final List<ParameterProvider> providers = ModuleUtil.collectProviders(this, modifier, parameter);
        final int extraLen;
        {
            // Each provider's fieldCount takes the running total and returns the new one, so the
            // totals add up across providers; with no providers extraLen stays 0.
            int extraLen0 = 0;
            for (final ParameterProvider p : providers) extraLen0 = p.fieldCount(extraLen0);
            extraLen = extraLen0;
        }

        // Index 0 holds the level and indices 1 to extraLen hold provider values, so level 2 with
        // two one-field providers gives [2, a, b]; this local array hides the record's parameter
        // list from here on.
        final double[] parameter = new double[1 + extraLen];
        parameter[0] = level;
        if (extraLen > 0) {
            final Parameter extra = new Parameter(extraLen);
            // Providers push in the same order they were counted, so each value lines up with the
            // space reserved for it.
            for (final ParameterProvider p : providers) p.pushTo(extra, tool, modifier, null, false);
            // Copying from offset 1 keeps the level at index 0.
            extra.tryCopy(parameter, 1);
        }
        final int count = formula.accept(parameter);

        // A result of zero or below adds no slots.
        if (count > 0) {
            volatileData.addSlots(type, count);
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Builds the JSON that LOADER reads, with the module type set in the constructor.
     */
    public static final class Builder implements IStreamBuilder<Builder> {

        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();

        private Builder() {
            this.json.add("type", "tconarmorex:extra_slot");
        }

        @Override
        public Builder self() {
            return this;
        }

        public Builder name(final String slotType) {
            json.add("name", slotType);
            return self();
        }

        public Builder formula(final String rl) {
            json.add("formula", rl);
            return self();
        }

        public Builder formula(final int v) {
            json.add("formula", v);
            return self();
        }

        public Builder condition(final JsonObject c) {
            json.add("condition", c);
            return self();
        }

        /**
         * Names go into the "parameter" array in the order given.
         */
        public Builder parameter(final String... names) {
            final JsonBuilder.JsonArrayBuilder<JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>>> array = this.json.array("parameter");
            for (final String n : names) {
                array.add(n);
            }
            return self();
        }

        /**
         * Finishes the object and returns the root JsonObject.
         */
        public JsonObject get() {
            return this.json.end().get();
        }
    }
}
