// Plain stand-in for slimeknights.tconstruct.library.tools.definition.module.build.ToolSlotsModule (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition.module.build;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.SlotType;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks;
import slimeknights.tconstruct.library.tools.definition.module.ToolModule;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.ToolDataNBT;
import slimeknights.tconstruct.library.utils.NumberMapLoadable;

/** The tool's base modifier slots. JSON {@code "slots": {"upgrades": 3, ...}}. */
public record ToolSlotsModule(Map<SlotType, Float> slots) implements ToolModule, ToolHooks.VolatileDataToolHook {
    public static final RecordLoadable<ToolSlotsModule> LOADER = RecordLoadable.create(
            new NumberMapLoadable<>(SlotType::getOrCreate, SlotType::getName).requiredField("slots", ToolSlotsModule::slots), ToolSlotsModule::new);
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ToolHooks.VOLATILE_DATA);

    @Override
    public RecordLoadable<ToolSlotsModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void addVolatileData(IToolContext context, ToolDataNBT volatileData) {
        slots.forEach((type, count) -> volatileData.addSlots(type, count.intValue()));
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<SlotType, Float> slots = new LinkedHashMap<>();

        public Builder slots(SlotType type, int count) {
            slots.put(type, (float) count);
            return this;
        }

        public ToolSlotsModule build() {
            return new ToolSlotsModule(new LinkedHashMap<>(slots));
        }
    }
}
