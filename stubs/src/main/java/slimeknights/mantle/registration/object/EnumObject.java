// Plain stand-in for slimeknights.mantle.registration.object.EnumObject (Mantle).
package slimeknights.mantle.registration.object;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** One registered object per enum value (e.g. an armour piece per slot). */
public class EnumObject<T extends Enum<T>, I> {
    private final Map<T, Supplier<? extends I>> map;

    public EnumObject(Map<T, Supplier<? extends I>> map) {
        this.map = new TreeMap<>(map);
    }

    public I get(T value) {
        Supplier<? extends I> supplier = map.get(value);
        if (supplier == null) {
            throw new NullPointerException("No value for " + value);
        }
        return supplier.get();
    }

    /** Each object, in enum order. */
    public void forEach(Consumer<? super I> consumer) {
        map.values().forEach(supplier -> consumer.accept(supplier.get()));
    }
}
