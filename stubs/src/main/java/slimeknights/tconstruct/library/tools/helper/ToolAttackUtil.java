// Plain stand-in for slimeknights.tconstruct.library.tools.helper.ToolAttackUtil (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.helper;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.tools.context.ToolAttackContext;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** TC's melee attack with a tool (full charge, no crits or durability cost modelled). */
public final class ToolAttackUtil {
    private ToolAttackUtil() {}

    /** The tool's attack damage through the MELEE_DAMAGE hooks, the hurt, then MELEE_HIT with the health the target lost. */
    public static boolean attackEntity(ItemStack stack, Player attacker, Entity targetEntity) {
        ToolStack tool = ToolStack.from(stack);
        if (tool.isBroken() || attacker.m_9236_().f_46443_ || !(targetEntity instanceof LivingEntity target)) return false;
        List<ModifierEntry> modifiers = tool.getModifierList();
        ToolAttackContext context = new ToolAttackContext(attacker);
        float baseDamage = tool.getStats().get(ToolStats.ATTACK_DAMAGE);
        float damage = baseDamage;
        for (ModifierEntry entry : modifiers) {
            damage = entry.getHook(ModifierHooks.MELEE_DAMAGE).getMeleeDamage(tool, entry, context, baseDamage, damage);
        }
        float health = target.m_21223_();
        if (!target.m_6469_(attacker.m_269291_().m_269075_(attacker), damage)) return false;
        float dealt = health - target.m_21223_();
        for (ModifierEntry entry : modifiers) {
            entry.getHook(ModifierHooks.MELEE_HIT).afterMeleeHit(tool, entry, context, dealt);
        }
        return true;
    }
}
