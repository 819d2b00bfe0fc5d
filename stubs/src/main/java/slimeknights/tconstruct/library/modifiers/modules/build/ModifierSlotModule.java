// Plain stand-in for slimeknights.tconstruct.library.modifiers.modules.build.ModifierSlotModule (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.modules.build;

import java.util.List;

import slimeknights.mantle.data.loadable.primitive.IntLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.build.VolatileDataModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.SlotType;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.ToolDataNBT;

/** Gives {@code each_level} slots of a type per modifier level. JSON {@code "name", "each_level"}. */
public record ModifierSlotModule(SlotType type, int count) implements ModifierModule, VolatileDataModifierHook {
    public static final RecordLoadable<ModifierSlotModule> LOADER = RecordLoadable.create(
            SlotType.LOADABLE.requiredField("name", ModifierSlotModule::type),
            IntLoadable.ANY_FULL.defaultField("each_level", 1, ModifierSlotModule::count),
            ModifierSlotModule::new);
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.VOLATILE_DATA);

    public static Builder slot(SlotType type) {
        return new Builder(type);
    }

    @Override
    public RecordLoadable<ModifierSlotModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void addVolatileData(IToolContext context, ModifierEntry modifier, ToolDataNBT volatileData) {
        volatileData.addSlots(type, count * modifier.getLevel());
    }

    public record Builder(SlotType type) {
        public ModifierSlotModule eachLevel(int count) {
            return new ModifierSlotModule(type, count);
        }
    }
}
