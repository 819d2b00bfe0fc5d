// Plain stand-in for slimeknights.tconstruct.library.tools.SlotType (Tinkers' Construct).
package slimeknights.tconstruct.library.tools;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;

/** A kind of modifier slot, by name. */
public final class SlotType {
    private static final Map<String, SlotType> TYPES = new LinkedHashMap<>();

    public static final SlotType UPGRADE = getOrCreate("upgrades");
    public static final SlotType DEFENSE = getOrCreate("defense");
    public static final SlotType ABILITY = getOrCreate("abilities");
    public static final Loadable<SlotType> LOADABLE = StringLoadable.DEFAULT.flatXmap(SlotType::getOrCreate, SlotType::getName);

    private final String name;

    private SlotType(String name) {
        this.name = name;
    }

    public static SlotType getOrCreate(String name) {
        return TYPES.computeIfAbsent(name, SlotType::new);
    }

    public static Collection<SlotType> getAllSlotTypes() {
        return Collections.unmodifiableCollection(TYPES.values());
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "SlotType{" + name + "}";
    }
}
