// Plain stand-in for slimeknights.tconstruct.library.tools.capability.PersistentDataCapability (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.capability;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;

/** Modifier data kept on an entity (TC attaches it as a capability; here a map keyed on the entity). */
public final class PersistentDataCapability {
    private static final Map<Entity, ModDataNBT> DATA = new WeakHashMap<>();

    private PersistentDataCapability() {}

    public static ModDataNBT getOrWarn(Entity entity) {
        synchronized (DATA) {
            return DATA.computeIfAbsent(entity, e -> new ModDataNBT());
        }
    }
}
