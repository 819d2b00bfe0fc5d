// Plain stand-in for slimeknights.tconstruct.library.tools.definition.module.build.ToolTraitsModule (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition.module.build;

import java.util.ArrayList;
import java.util.List;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks;
import slimeknights.tconstruct.library.tools.definition.module.ToolModule;
import slimeknights.tconstruct.library.tools.nbt.MaterialNBT;

/** Modifiers every tool of the definition has. JSON {@code "traits": [{"name", "level"}]}. */
public record ToolTraitsModule(List<ModifierEntry> traits) implements ToolModule, ToolHooks.ToolTraitHook {
    public static final RecordLoadable<ToolTraitsModule> LOADER = RecordLoadable.create(ModifierEntry.LOADABLE.list(1).requiredField("traits", ToolTraitsModule::traits), ToolTraitsModule::new);
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ToolHooks.TOOL_TRAITS);

    @Override
    public RecordLoadable<ToolTraitsModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void addTraits(ToolDefinition definition, MaterialNBT materials, List<ModifierEntry> traits) {
        traits.addAll(this.traits);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<ModifierEntry> traits = new ArrayList<>();

        public Builder trait(ModifierId id) {
            traits.add(new ModifierEntry(id, 1));
            return this;
        }

        public ToolTraitsModule build() {
            return new ToolTraitsModule(List.copyOf(traits));
        }
    }
}
