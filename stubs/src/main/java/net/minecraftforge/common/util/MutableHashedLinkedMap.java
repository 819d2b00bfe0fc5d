// Plain stand-in for net.minecraftforge.common.util.MutableHashedLinkedMap (Forge).
package net.minecraftforge.common.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/** An insertion-ordered map whose keys are compared through a key function (item stacks by item and tag). */
public class MutableHashedLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    private final Function<K, Object> identity;
    private final Map<Object, Map.Entry<K, V>> entries = new LinkedHashMap<>();

    public MutableHashedLinkedMap(Function<K, Object> identity) {
        this.identity = identity;
    }

    /** Adds or replaces; a replaced entry keeps its place. */
    public V put(K key, V value) {
        Map.Entry<K, V> old = entries.get(identity.apply(key));
        if (old != null) return old.setValue(value);
        entries.put(identity.apply(key), new java.util.AbstractMap.SimpleEntry<>(key, value));
        return null;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        return entries.values().iterator();
    }
}
