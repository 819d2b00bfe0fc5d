/*
 * Adds lattice capacity per level and refills the lattice while the tool ticks in an inventory. On
 * each REGEN_INTERVAL-th value of the holder's f_19797_ counter, the current amount is compared
 * with the one saved last time. Any drop sets a pause of COOLDOWN_TICKS, measured against the
 * level's m_46467_ value. Outside the pause and below capacity, 0.125 per effective level is
 * added, with the fraction carried in persistent data under crystalizing_rem.
 */
package teldera.patch.tconstruct.armorex.armors.traits;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.armors.modules.CrystalLatticeModule;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.build.ToolStatsModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.interaction.InventoryTickModifierHook;
import slimeknights.tconstruct.library.module.ModuleHookMap;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

public class CrystalizingModifier extends Modifier implements ToolStatsModifierHook, InventoryTickModifierHook {
  private static final int REGEN_INTERVAL = 20;
  private static final int COOLDOWN_TICKS = 60;
  private static final float REGEN_PER_LEVEL = 0.125f;
  private static final int CAPACITY_PER_LEVEL = 25;

  @Override
  public int getPriority() {
    return 750;
  }

  @Override
  protected void registerHooks(ModuleHookMap.Builder hookBuilder) {
    super.registerHooks(hookBuilder);
    hookBuilder.addHook(this, ModifierHooks.TOOL_STATS, ModifierHooks.INVENTORY_TICK);
  }

  @Override
  public void addToolStats(IToolContext context, ModifierEntry entry, ModifierStatsBuilder builder) {
    // Level 2 adds 2 × 25 = 50 capacity.
    CrystalLatticeModule.CRYSTAL_STAT.add(builder, CAPACITY_PER_LEVEL * entry.getEffectiveLevel());
  }

  @Override
  public void onInventoryTick(IToolStackView tool, ModifierEntry modifier, Level world, LivingEntity holder,
      int itemSlot, boolean isSelected, boolean isCorrectSlot, ItemStack stack) {
    if (world.f_46443_ || tool.isBroken())
      return;
    if (holder.f_19797_ % REGEN_INTERVAL != 0)
      return;

    var currentAmount = CrystalLatticeModule.INSTANCE.getAmount(tool);
    var cap = CrystalLatticeModule.INSTANCE.getCapacity(tool, modifier);

    // Keys not yet written read as 0, so the first check starts no pause.
    var lastAmount = tool.getPersistentData().getInt(TCAE.get("crystalizing_last"));
    var cooldownEnd = tool.getPersistentData().getInt(TCAE.get("crystalizing_cooldown"));

    // the lattice was drained since the last check, so regeneration pauses for a while
    if (currentAmount < lastAmount) {
      cooldownEnd = (int) world.m_46467_() + COOLDOWN_TICKS;
      tool.getPersistentData().putInt(TCAE.get("crystalizing_cooldown"), cooldownEnd);
    }

    // Saved before either early return, so the next check compares against this amount, and the
    // refill's own gain never looks like a drain.
    tool.getPersistentData().putInt(TCAE.get("crystalizing_last"), currentAmount);

    if ((int) world.m_46467_() < cooldownEnd)
      return;
    // While paused or full, the carried fraction is left as is, so nothing builds up.
    if (currentAmount >= cap)
      return;

    float level = modifier.getEffectiveLevel();
    float remaining = tool.getPersistentData().getFloat(TCAE.get("crystalizing_rem"));
    // Level 1 adds 0.125 per check, one point every 8 checks (160 ticks); level 2 does it every 4
    // checks.
    remaining += REGEN_PER_LEVEL * level;
    // Truncation keeps the fraction: 0.875 + 0.125 = 1.0 gives gain 1 and leaves 0.
    int gain = (int) remaining;
    if (gain > 0) {
      remaining -= gain;
    }
    tool.getPersistentData().putFloat(TCAE.get("crystalizing_rem"), remaining);

    if (gain <= 0)
      return;

    // Clamped so a gain never pushes the amount past capacity.
    CrystalLatticeModule.INSTANCE.setAmount(tool, modifier, Math.min(currentAmount + gain, cap));
  }
}
