/*
 * Once every SCAN_INTERVAL values of the player's f_19797_ counter, collects the living entities
 * in the box except the player. It then walks the armor slots, and for each unbroken
 * ModifiableArmorItem it hands every modifier's hook each entity along with its distance from the
 * player. START events go to TICK_ENTITY_START hooks, and all other phases go to TICK_ENTITY_END
 * hooks.
 */
package teldera.patch.tconstruct.armorex.armors.logic;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import teldera.patch.tconstruct.armorex.armors.Hooks;
import teldera.patch.tconstruct.armorex.armors.hooks.TickEntityAroundHook;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/**
 * Global handler — fires the tick-entity-around hooks of a player's equipped armor modifiers
 * for every other living entity within a 16-block box around the player.
 */
public class TickEntityAroundHandler {

  private static final double SCAN_RADIUS = 16.0;
  private static final int SCAN_INTERVAL = 4; // ticks

  @SubscribeEvent
  static void onPlayerTick(TickEvent.PlayerTickEvent event) {
    Player player = event.player;
    if (player.m_9236_().f_46443_)
      return;
    if (player.m_5833_() || !player.m_6084_())
      return;
    // With SCAN_INTERVAL 4, the scan runs when the counter reads 0, 4, 8 and so on; every other
    // event returns here.
    if (player.f_19797_ % SCAN_INTERVAL != 0)
      return;

    AABB aabb = player.m_20191_().m_82400_(SCAN_RADIUS);
    List<LivingEntity> entities = player.m_9236_().m_6443_(
        LivingEntity.class, aabb,
        e -> e != player && e.m_6084_());
    // An empty scan ends the event before any ToolStack is built.
    if (entities.isEmpty())
      return;

    // Hand slots are skipped; only slots of type ARMOR are read.
    for (EquipmentSlot slot : EquipmentSlot.values()) {
      if (slot.m_20743_() != EquipmentSlot.Type.ARMOR)
        continue;
      ItemStack stack = player.m_6844_(slot);
      if (stack.m_41619_())
        continue;
      if (!(stack.m_41720_() instanceof ModifiableArmorItem))
        continue;

      ToolStack tool = ToolStack.from(stack);
      if (tool.isBroken())
        continue;

      // Calls per piece are modifiers times entities: 3 modifiers and 5 nearby entities give 15
      // hook calls.
      if (event.phase == TickEvent.Phase.START) {
        for (ModifierEntry entry : tool.getModifierList()) {
          TickEntityAroundHook.Start hook = entry.getHook(Hooks.TICK_ENTITY_START);
          for (LivingEntity other : entities) {
            // The distance is recomputed for each modifier and entity pair.
            double dist = player.m_20270_(other);
            hook.onTickStart(tool, entry, player, other, dist, player.m_9236_());
          }
        }
      } else {
        for (ModifierEntry entry : tool.getModifierList()) {
          TickEntityAroundHook.End hook = entry.getHook(Hooks.TICK_ENTITY_END);
          for (LivingEntity other : entities) {
            double dist = player.m_20270_(other);
            hook.onTickEnd(tool, entry, player, other, dist, player.m_9236_());
          }
        }
      }
    }
  }
}
