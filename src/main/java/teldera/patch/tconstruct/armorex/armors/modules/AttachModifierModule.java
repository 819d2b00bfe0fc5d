/*
 * Grants another modifier to the entity wearing a tool while the tool is equipped, and withdraws
 * it on unequip, through EntityModifierHandler. Both callbacks first test the condition against
 * the tool and entry and return on the client level. They then derive the granted level from the
 * carrying modifier's effective level, optionally through a formula. The only hook registered by
 * default is the truly-equipment-change hook, and the Builder writes the matching JSON.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.TrulyEquipmentChangeHook;
import teldera.patch.tconstruct.armorex.respchain.logic.EntityModifierHandler;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.IntOrFormula;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.data.loadable.primitive.BooleanLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.context.EquipmentChangeContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public record AttachModifierModule(
        ModifierCondition<IToolStackView> condition,
        ModifierId modifier,
        @Nullable IntOrFormula level,
        boolean showTooltip

) implements ModifierModule, TrulyEquipmentChangeHook {
    /**
     * modifier_id is the only required key. When absent, condition defaults to any tool, level
     * stays null and show_tooltip defaults to true.
     */
    public static final RecordLoadable<AttachModifierModule> LOADER = RecordLoadable.create(
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, AttachModifierModule::condition),
            ModifierId.PARSER.requiredField("modifier_id", AttachModifierModule::modifier),
            IntOrFormula.LOADER.nullableField("level", AttachModifierModule::level),
            BooleanLoadable.INSTANCE.defaultField("show_tooltip", true, false,AttachModifierModule::showTooltip),
            AttachModifierModule::new
    );

    @Override
    public RecordLoadable<AttachModifierModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void onTrulyEquipped(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull EquipmentChangeContext context) {
        // A tool that fails the condition grants nothing, and onTrulyUnequipped repeats the same
        // check before withdrawing.
        if (!this.condition.matches(tool, modifier)) return;

        // Returns on the client-side level, keeping registration to the server side.
        if (context.getLevel().f_46443_) return;

        float level = modifier.getEffectiveLevel();

        // The effective level goes to acceptInt both truncated to int and as the raw float, so 2.7
        // is passed as 2 and as 2.7. showTooltip is forwarded unchanged.
        EntityModifierHandler.register(context.getEntity(), this.modifier, FormulaUtil.acceptInt(this.level, (int) level, level), this.showTooltip);
    }

    @Override
    public void onTrulyUnequipped(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier, @Nonnull EquipmentChangeContext context) {
        // Mirrors onTrulyEquipped: the same condition and client-side checks run first.
        if (!this.condition.matches(tool, modifier)) return;

        if (context.getLevel().f_46443_) return;

        float level = modifier.getEffectiveLevel();

        // The level is derived exactly as on equip before being passed to unregister.
        EntityModifierHandler.unregister(context.getEntity(), this.modifier, FormulaUtil.acceptInt(this.level, (int) level, level));
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only the truly-equipment-change hook is registered, so equip and unequip are the sole entry
     * points of this module.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider
            .defaultHooks(Hooks.TRULY_EQUIPMENT_CHANGE);

    /**
     * Builds module JSON typed tconarmorex:attach_modifier. modifier() writes the required
     * modifier_id key, and level() accepts either a fixed int or a string that the loader reads as
     * IntOrFormula.
     */
    public static final class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json;

        private Builder() {
            this.json = JsonBuilder.object();
            this.json.add("type", "tconarmorex:attach_modifier");
        }

        @Override
        public Builder self() {
            return this;
        }

        public Builder condition(JsonObject c) {
            this.json.add("condition", c);
            return self();
        }

        public Builder modifier(String rl) {
            this.json.add("modifier_id", rl);
            return self();
        }

        public Builder level(int v) {
            this.json.add("level", v);
            return self();
        }

        public Builder level(String rl) {
            this.json.add("level", rl);
            return self();
        }

        public Builder showTooltip(boolean v) {
            this.json.add("show_tooltip", v);
            return self();
        }

        public JsonObject get() {
            return this.json.end().get();
        }
    }
}
