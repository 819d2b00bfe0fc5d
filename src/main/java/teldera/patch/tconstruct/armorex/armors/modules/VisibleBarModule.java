/*
 * Shows a tool's durability bar in a fixed colour while the same modifier's capacity bar holds a
 * positive amount; otherwise it defers to other hooks. All three display methods read the amount
 * from the modifier's CAPACITY_BAR hook, so the modifier must supply that hook. A Builder writes
 * the matching JSON with the colour as a hex string.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import com.google.gson.JsonObject;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.util.JsonBuilder;
import teldera.patch.tconstruct.armorex.util.i.IStreamBuilder;

import slimeknights.mantle.data.loadable.common.ColorLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.display.DurabilityDisplayModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public record VisibleBarModule(int color) implements ModifierModule, DurabilityDisplayModifierHook {
    private static final List<ModuleHook<?>> HOOKS = HookProvider.defaultHooks(ModifierHooks.DURABILITY_DISPLAY);

    /**
     * The colour is parsed without an alpha channel.
     */
    public static final RecordLoadable<VisibleBarModule> LOADER = RecordLoadable.create(
            ColorLoadable.NO_ALPHA.requiredField("color", VisibleBarModule::color),
            VisibleBarModule::new
    );

    @Nonnull
    @Override
    public RecordLoadable<VisibleBarModule> getLoader() {
        return LOADER;
    }

    @Nonnull
    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return HOOKS;
    }

    @Override
    public int getDurabilityWidth(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier) {
        // The width scales the current amount against the capacity; for example, 50 of 100 fills
        // about half the bar. At zero, the method returns width 0 without querying the capacity.
        CapacityBarHook bar = modifier.getHook(ModifierHooks.CAPACITY_BAR);
        int shield = bar.getAmount(tool);
        return shield > 0? DurabilityDisplayModifierHook.getWidthFor(shield, bar.getCapacity(tool, modifier)) : 0;
    }

    @Nullable
    @Override
    public Boolean showDurabilityBar(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier) {
        // Returning null rather than false when empty leaves the decision to other hooks instead
        // of forcing the bar hidden.
        return modifier.getHook(ModifierHooks.CAPACITY_BAR).getAmount(tool) > 0 ? true : null;
    }

    @Override
    public int getDurabilityRGB(@Nonnull IToolStackView tool, @Nonnull ModifierEntry modifier) {
        // Returns -1 when empty, so the configured colour appears only while the amount is above
        // zero.
        return modifier.getHook(ModifierHooks.CAPACITY_BAR).getAmount(tool) > 0 ? color : -1;
    }

    public static Builder builder() {
        return new Builder();
    }

    public final static class Builder implements IStreamBuilder<Builder> {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json;

        private Builder() {
            json = JsonBuilder.object();
            json.add("type", "tconarmorex:visible_bar");
        }

        @Override
        public Builder self() {
            return this;
        }

        /**
         * Takes the colour as a hex string, which the loader's NO_ALPHA parser reads back into
         * color.
         */
        public Builder color(String hex) {
            json.add("color", hex);
            return self();
        }

        public JsonObject get() {
            return json.end().get();
        }
    }
}
