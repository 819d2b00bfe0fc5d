/*
 * Gathers parameter providers by name into a list the caller supplies; AllMerger passes one
 * request to each of its modules, so all of them append to the same list.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;
import java.util.List;

import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;

public interface ParameterProviderHook {

    /** Adds the providers declared under {@code name} to {@code out}. */
    void collectProviders(String name, List<ParameterProvider> out);

    public static record AllMerger(Collection<ParameterProviderHook> modules) implements ParameterProviderHook {

        @Override
        public void collectProviders(String name, List<ParameterProvider> out) {
            // The collection's iteration order decides the order of providers in out.
            for (ParameterProviderHook module : modules) {
                module.collectProviders(name, out);
            }
        }

    }
}
