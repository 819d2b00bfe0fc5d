/*
 * Gathers tool damage per stack during a tick and settles it when a level tick ends. Calls to
 * accumulate fill a per-thread identity map, onLevelTick empties it, and apply runs the tool's
 * damage hooks by priority and hands any remaining damage to directDamage. A stack's Pending keeps
 * the tool and holder from its first accumulate; later calls only add to the amount.
 */
package teldera.patch.tconstruct.armorex.respchain.logic;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import teldera.patch.tconstruct.armorex.mixinhelper.i.PriorityToolDamageModifierHook;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.behavior.ToolDamageModifierHook;
import slimeknights.tconstruct.library.tools.helper.ToolDamageUtil;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * Tool damage of stacks, gathered over a tick and applied once per stack when a level's tick ends:
 * through every tool damage hook, highest {@link PriorityToolDamageModifierHook} priority first
 * (others count as 0), then taken from the durability, breaking the tool at zero.
 */
public class ToolDamageHandler {
    // per thread: in a single-player game the client gathers and applies its own, apart from the server's
    private static final ThreadLocal<Map<ItemStack, Pending>> PENDING = ThreadLocal.withInitial(IdentityHashMap::new);

    private static final class Pending {
        private final IToolStackView tool;
        @Nullable
        private final LivingEntity holder;
        private int amount;

        private Pending(IToolStackView tool, @Nullable LivingEntity holder) {
            this.tool = tool;
            this.holder = holder;
        }
    }

    private record Step(int priority, ModifierEntry entry, ToolDamageModifierHook hook) {
    }

    public static void accumulate(ItemStack stack, IToolStackView tool, @Nullable LivingEntity holder, int amount) {
        // Zero or negative amounts are dropped. Stacks are keyed by identity, so two equal but
        // distinct stacks are settled separately.
        if (amount > 0)
            PENDING.get().computeIfAbsent(stack, s -> new Pending(tool, holder)).amount += amount;
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        Map<ItemStack, Pending> pending = PENDING.get();
        // The map is per thread, not per level, so the first level on this thread to reach END
        // settles everything gathered there.
        if (event.phase != TickEvent.Phase.END || pending.isEmpty())
            return;
        // hooks may damage tools again: that damage waits for the next tick
        List<Map.Entry<ItemStack, Pending>> batch = new ArrayList<>(pending.entrySet());
        // Clearing before the loop means damage that hooks add while applying goes into the
        // emptied map, not into the copied batch.
        pending.clear();
        for (Map.Entry<ItemStack, Pending> e : batch)
            apply(e.getKey(), e.getValue());
    }

    private static void apply(ItemStack stack, Pending p) {
        IToolStackView tool = p.tool;
        // Damage gathered for a broken or unbreakable tool is discarded, not kept for later.
        if (tool.isBroken() || tool.isUnbreakable())
            return;
        List<Step> steps = new ArrayList<>();
        for (ModifierEntry entry : tool.getModifierList()) {
            ToolDamageModifierHook hook = entry.getHook(ModifierHooks.TOOL_DAMAGE);
            // A merger's modules become separate steps, so each one sorts by its own priority.
            if (hook instanceof ToolDamageModifierHook.AllMerger merger)
                merger.modules().forEach(h -> steps.add(step(entry, h)));
            else
                steps.add(step(entry, hook));
        }
        // List.sort is stable: with priorities 0, 5, 0, the 5 runs first and the two zeros keep
        // modifier-list order.
        steps.sort(Comparator.comparingInt(Step::priority).reversed());
        int amount = p.amount;
        for (Step s : steps) {
            amount = s.hook.onDamageTool(tool, s.entry, amount, p.holder, stack);
            // Once a hook brings the amount to 0 or below, no later hook runs and no durability is
            // taken.
            if (amount <= 0)
                return;
        }
        // When directDamage returns true and there is a holder, m_21166_ is called for the first
        // slot whose m_6844_ result is this very stack.
        if (ToolDamageUtil.directDamage(tool, amount, p.holder, stack) && p.holder != null) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (p.holder.m_6844_(slot) == stack) {
                    p.holder.m_21166_(slot);
                    break;
                }
            }
        }
    }

    private static Step step(ModifierEntry entry, ToolDamageModifierHook hook) {
        return new Step(hook instanceof PriorityToolDamageModifierHook h ? h.getToolDamagePriority() : 0, entry, hook);
    }
}
