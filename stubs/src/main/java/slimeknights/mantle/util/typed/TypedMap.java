// Plain stand-in for slimeknights.mantle.util.typed.TypedMap (Mantle).
package slimeknights.mantle.util.typed;

import java.util.Map;

import javax.annotation.Nullable;

/** Context handed to loadables while parsing (for example the id of the object being loaded). */
public final class TypedMap {
    private static final TypedMap EMPTY = new TypedMap(Map.of());
    private final Map<Key<?>, Object> values;

    private TypedMap(Map<Key<?>, Object> values) {
        this.values = values;
    }

    public static TypedMap empty() {
        return EMPTY;
    }

    public static <K> TypedMap of(Key<K> key, K value) {
        return new TypedMap(Map.of(key, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <K> K get(Key<K> key) {
        return (K) values.get(key);
    }

    /** A key of the map (e.g. ContextKey). */
    public interface Key<K> {}
}
