// Plain stand-in for slimeknights.tconstruct.library.module.HookProvider (Tinkers' Construct).
package slimeknights.tconstruct.library.module;

import java.util.List;

/** Something that answers a fixed list of hooks. */
public interface HookProvider {
    List<ModuleHook<?>> getDefaultHooks();

    static List<ModuleHook<?>> defaultHooks(ModuleHook<?>... hooks) {
        return List.of(hooks);
    }
}
