// Plain stand-in for slimeknights.tconstruct.library.modifiers.modules.ModifierModule (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.modules;

import slimeknights.mantle.data.registry.GenericLoaderRegistry;
import slimeknights.mantle.data.registry.GenericLoaderRegistry.IHaveLoader;
import slimeknights.tconstruct.library.module.HookProvider;

/** A piece of a data modifier: loaded by {@code "type"} from {@link #LOADER}, answers its default hooks. */
public interface ModifierModule extends IHaveLoader, HookProvider {
    GenericLoaderRegistry<ModifierModule> LOADER = new GenericLoaderRegistry<>("Modifier Module", false);
}
