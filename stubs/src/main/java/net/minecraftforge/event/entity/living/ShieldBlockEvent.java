// Plain stand-in for net.minecraftforge.event.entity.living.ShieldBlockEvent (Forge).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

/** A living entity blocks damage with its shield. */
@Cancelable
public class ShieldBlockEvent extends LivingEvent {
    public ShieldBlockEvent(LivingEntity blocker) {
        super(blocker);
    }
}
