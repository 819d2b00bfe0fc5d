// Plain stand-in for slimeknights.tconstruct.library.tools.capability.EntityModifierCapability (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.capability;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

import slimeknights.tconstruct.library.tools.nbt.ModifierNBT;

/** The modifiers of the tool that launched a projectile, kept on the projectile (TC: a capability; here a map keyed on the entity). */
public final class EntityModifierCapability {
    private static final Map<Entity, ModifierNBT> MODIFIERS = new WeakHashMap<>();

    private EntityModifierCapability() {}

    public static synchronized void setModifiers(Entity entity, ModifierNBT modifiers) {
        MODIFIERS.put(entity, modifiers);
    }

    public static synchronized ModifierNBT getOrEmpty(Entity entity) {
        return MODIFIERS.getOrDefault(entity, ModifierNBT.of(List.of()));
    }
}
