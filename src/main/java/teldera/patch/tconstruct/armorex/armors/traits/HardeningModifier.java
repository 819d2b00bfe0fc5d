/*
 * Trades a tool's durability for plating. As stats are built, it moves a share of durability into
 * the plating stat. While the item is ticked in an inventory, it slowly converts remaining
 * durability into plating points. Conversion runs only on holder ticks that are multiples of 20,
 * pauses for 100 ticks after any plating loss, and stops when plating is full or durability is 1.
 * Fractional progress is kept in persistent data, so low levels still convert over many checks.
 */
package teldera.patch.tconstruct.armorex.armors.traits;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.armors.modules.PlatingModule;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.build.ToolStatsModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.interaction.InventoryTickModifierHook;
import slimeknights.tconstruct.library.module.ModuleHookMap;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

public class HardeningModifier extends Modifier implements InventoryTickModifierHook, ToolStatsModifierHook {

    private static final int CONVERT_INTERVAL = 20;
    private static final int COOLDOWN_TICKS = 100;
    private static final float CONVERT_GAIN = 0.15f;
    private static final float CONVERT_COST = 0.1F;
    private static final float RATIO = 1.5F;
    private static final float PERCENT = 0.1F;

    @Override
    public int getPriority() {
        return 1350;
    }

    @Override
    protected void registerHooks(ModuleHookMap.Builder hookBuilder) {
        super.registerHooks(hookBuilder);
        hookBuilder.addHook(this, ModifierHooks.TOOL_STATS, ModifierHooks.INVENTORY_TICK);
    }

    @Override
    public void addToolStats(IToolContext context, ModifierEntry modifier, ModifierStatsBuilder builder) {
        float level = modifier.getEffectiveLevel();
        // Level 1 on a tool with 500 durability adds 500 × 1.5 × 0.1 = 75 to PLATING_STAT and
        // removes 10% durability. The durability used is whatever the builder holds at this point.
        PlatingModule.PLATING_STAT.add(builder, builder.getStat(ToolStats.DURABILITY) * RATIO * PERCENT * level);
        // The floor just above −100% keeps some durability at level 10 and above.
        ToolStats.DURABILITY.percent(builder, Math.max(-1.0F + 1.0E-5F, -PERCENT * level));
    }

    @Override
    public void onInventoryTick(IToolStackView tool, ModifierEntry modifier, Level world, LivingEntity holder, int itemSlot, boolean isSelected, boolean isCorrectSlot, ItemStack stack) {
        if (world.f_46443_ || tool.isBroken()) {
            return;
        }
        // Runs only when holder.f_19797_ is a multiple of 20.
        if (holder.f_19797_ % CONVERT_INTERVAL != 0) {
            return;
        }

        int currentAmount = PlatingModule.INSTANCE.getAmount(tool);
        int cap = PlatingModule.INSTANCE.getCapacity(tool, modifier);

        // hardening_last is the amount seen at the previous check. Both ints read as 0 on a tool
        // that has never been checked.
        int lastAmount = tool.getPersistentData().getInt(TCAE.get("hardening_last"));
        int cooldownEnd = tool.getPersistentData().getInt(TCAE.get("hardening_cooldown"));

        // plating was lost since the last check: pause conversion for a while
        if (currentAmount < lastAmount) {
            cooldownEnd = (int) world.m_46467_() + COOLDOWN_TICKS;
            tool.getPersistentData().putInt(TCAE.get("hardening_cooldown"), cooldownEnd);
        }
        // Stored on every check, so a single loss starts the pause once and not again at later
        // checks.
        tool.getPersistentData().putInt(TCAE.get("hardening_last"), currentAmount);

        if ((int) world.m_46467_() < cooldownEnd) {
            return;
        }

        if (currentAmount >= cap) {
            return;
        }

        int durability = tool.getCurrentDurability();
        if (durability <= 1) {
            return;
        }

        float level = modifier.getEffectiveLevel();

        float remainingD = tool.getPersistentData().getFloat(TCAE.get("hardening_rem_dur"));
        // Fractions carry over between checks. At level 1, each check accrues 0.1 durability and
        // 0.15 plating, so after 20 checks (400 ticks) 2 durability have been spent for 3 plating.
        remainingD += CONVERT_COST * level;
        int cost = (int) remainingD;
        if (cost > 0) {
            if (cost > durability) {
                // Returns before either remainder is saved, so this check's progress is dropped.
                return;
            }
            remainingD -= cost;
        }

        float remainingP = tool.getPersistentData().getFloat(TCAE.get("hardening_rem_plt"));
        remainingP += CONVERT_GAIN * level;
        int gain = (int) remainingP;
        if (gain > 0) {
            remainingP -= gain;
        }

        tool.getPersistentData().putFloat(TCAE.get("hardening_rem_dur"), remainingD);
        tool.getPersistentData().putFloat(TCAE.get("hardening_rem_plt"), remainingP);
        // Damage rises by cost, which is 0 on most checks at low levels.
        tool.setDamage(tool.getDamage() + cost);
        PlatingModule.INSTANCE.setAmount(tool, modifier, currentAmount + gain);
    }
}
