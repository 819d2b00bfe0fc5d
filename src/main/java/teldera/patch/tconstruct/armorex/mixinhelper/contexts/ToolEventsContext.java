/*
 * Wraps one LivingHurtEvent together with the hurt entity, its damage source and that entity's
 * cached equipment, all read once in the constructor, plus a redirected flag that callers set
 * through redirect() and read through isRedirected().
 */
package teldera.patch.tconstruct.armorex.mixinhelper.contexts;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import teldera.patch.tconstruct.armorex.cache.server.EquipmentCache;
import teldera.patch.tconstruct.armorex.respchain.contexts.CachedEquipmentContext;

public class ToolEventsContext {
  public final LivingHurtEvent event;
  public final LivingEntity entity;
  public final DamageSource source;
  public final CachedEquipmentContext equipment;
  /**
   * Starts false and can only be switched to true; nothing in this class clears it again.
   */
  private boolean redirected;

  public ToolEventsContext(LivingHurtEvent event) {
    this.event = event;
    this.entity = event.getEntity();
    this.source = event.getSource();
    this.equipment = EquipmentCache.getOrCreate(entity);
    this.redirected = false;
  }

  public void redirect() {
    redirected = true;
  }

  public boolean isRedirected() {
    return redirected;
  }
}
