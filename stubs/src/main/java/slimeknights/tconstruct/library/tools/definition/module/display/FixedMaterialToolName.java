// Plain stand-in for slimeknights.tconstruct.library.tools.definition.module.display.FixedMaterialToolName (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition.module.display;

import java.util.List;

import slimeknights.mantle.data.loadable.primitive.IntLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.definition.module.ToolModule;

/** Names the tool after the material at {@code index}; display data only (the stand-in renders no item names). */
public record FixedMaterialToolName(int index) implements ToolModule {
    public static final FixedMaterialToolName FIRST = new FixedMaterialToolName(0);
    public static final RecordLoadable<FixedMaterialToolName> LOADER = RecordLoadable.create(IntLoadable.ANY_FULL.requiredField("index", FixedMaterialToolName::index), FixedMaterialToolName::new);

    @Override
    public RecordLoadable<FixedMaterialToolName> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return List.of();
    }
}
