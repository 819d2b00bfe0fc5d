/*
 * Gives each modifier string a stable int for as long as the process runs. Ids are handed out as
 * 0, 1, 2 and so on, in the order the strings are first asked for.
 */
package teldera.patch.tconstruct.armorex.armors;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ModifierIdMap {
    private static final Map<String, Integer> map = new HashMap<>();
    private static final AtomicInteger current = new AtomicInteger(0);

    /**
     * If "a" and then "b" are requested, they get 0 and 1. Asking for "a" again returns 0, because
     * the map entry is reused.
     */
    public static int getId(String modifier) {
        Integer id = map.get(modifier);
        if (id == null) {
            id = current.getAndIncrement();
            map.put(modifier, id);
            return id;
        } else return id;
    }

    private ModifierIdMap() { }
}
