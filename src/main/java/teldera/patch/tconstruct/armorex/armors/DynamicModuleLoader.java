/*
 * Builds an EnumDynamicLoader that pairs a standard RecordLoadable with one loader for each
 * LoaderType. The private constructor forces creation through of, which fills both enum keys.
 */
package teldera.patch.tconstruct.armorex.armors;

import java.util.EnumMap;

import teldera.patch.tconstruct.armorex.util.EnumDynamicLoader;

import slimeknights.mantle.data.loadable.record.RecordLoadable;

public final class DynamicModuleLoader<T> extends EnumDynamicLoader<DynamicModuleLoader.LoaderType, T> {
    public enum LoaderType {
        COMMON,
        ACCUMULATOR,
    }

    private DynamicModuleLoader(RecordLoadable<T> standard, EnumMap<LoaderType, RecordLoadable<T>> loaders) {
        super(standard, LoaderType.class, loaders);
    }

    /**
     * Both COMMON and ACCUMULATOR are always put into the EnumMap, so the parent gets a loader for
     * every constant, even if a caller passes the same loadable twice.
     */
    public static <T> DynamicModuleLoader<T> of(RecordLoadable<T> standard, RecordLoadable<T> common, RecordLoadable<T> accumulator) {
        EnumMap<LoaderType, RecordLoadable<T>> loaders = new EnumMap<>(LoaderType.class);
        loaders.put(LoaderType.COMMON, common);
        loaders.put(LoaderType.ACCUMULATOR, accumulator);
        return new DynamicModuleLoader<>(standard, loaders);
    }
}
