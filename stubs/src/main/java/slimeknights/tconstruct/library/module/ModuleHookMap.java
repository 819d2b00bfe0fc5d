// Plain stand-in for slimeknights.tconstruct.library.module.ModuleHookMap (Tinkers' Construct).
package slimeknights.tconstruct.library.module;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hook to the module (or merged modules) answering it. */
public class ModuleHookMap {
    private final Map<ModuleHook<?>, Object> modules;

    private ModuleHookMap(Map<ModuleHook<?>, Object> modules) {
        this.modules = modules;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(ModuleHook<T> hook) {
        Object module = modules.get(hook);
        return module == null ? hook.getDefaultInstance() : (T) module;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<ModuleHook<?>, List<Object>> modules = new LinkedHashMap<>();

        /** Adds the module for each of the given hooks. */
        public Builder addHook(Object module, ModuleHook<?>... hooks) {
            for (ModuleHook<?> hook : hooks) {
                if (!hook.isValid(module)) {
                    throw new IllegalArgumentException(module + " does not implement hook " + hook.getId());
                }
                modules.computeIfAbsent(hook, h -> new ArrayList<>()).add(module);
            }
            return this;
        }

        /** Adds the module for all of its default hooks. */
        public Builder addModule(HookProvider module) {
            return addHook(module, module.getDefaultHooks().toArray(new ModuleHook<?>[0]));
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public ModuleHookMap build() {
            Map<ModuleHook<?>, Object> built = new LinkedHashMap<>();
            modules.forEach((hook, list) -> built.put(hook, list.size() == 1 ? list.get(0) : ((ModuleHook) hook).merge(list)));
            return new ModuleHookMap(built);
        }
    }
}
