// Plain stand-in for slimeknights.tconstruct.library.tools.definition.module.ToolModule (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.definition.module;

import slimeknights.mantle.data.registry.GenericLoaderRegistry;
import slimeknights.mantle.data.registry.GenericLoaderRegistry.IHaveLoader;
import slimeknights.tconstruct.library.module.HookProvider;

/** A piece of a tool definition: loaded by {@code "type"} from {@link #LOADER}, answers its default hooks. */
public interface ToolModule extends IHaveLoader, HookProvider {
    GenericLoaderRegistry<ToolModule> LOADER = new GenericLoaderRegistry<>("Tool Module", false);
}
