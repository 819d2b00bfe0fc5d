// Plain stand-in for slimeknights.mantle.data.predicate.IJsonPredicate (Mantle).
package slimeknights.mantle.data.predicate;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.data.registry.GenericLoaderRegistry.IHaveLoader;

/** A test on T that can be written to and read from JSON through its registry. */
public interface IJsonPredicate<T> extends IHaveLoader {
    boolean matches(T input);

    /** The predicate matching exactly what this one does not. */
    IJsonPredicate<T> inverted();

    @Override
    RecordLoadable<? extends IJsonPredicate<T>> getLoader();
}
