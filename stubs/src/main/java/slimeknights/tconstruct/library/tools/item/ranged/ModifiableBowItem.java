// Plain stand-in for slimeknights.tconstruct.library.tools.item.ranged.ModifiableBowItem (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.item.ranged;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.build.ConditionalStatModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.interaction.GeneralInteractionModifierHook;
import slimeknights.tconstruct.library.tools.capability.EntityModifierCapability;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.item.ModifiableItem;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** A bow: on release, an arrow along the shooter's view with the tool's projectile damage, its modifiers told of the launch. Ammo is not modelled. */
public class ModifiableBowItem extends ModifiableItem {
    public ModifiableBowItem(Properties properties, ToolDefinition definition) {
        super(properties, definition);
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
        ToolStack tool = ToolStack.from(stack);
        if (tool.isBroken() || level.f_46443_) return;
        float charge = GeneralInteractionModifierHook.getToolCharge(tool, living, m_8105_(stack) - timeLeft);
        if (charge < 0.1f) return;
        Arrow arrow = new Arrow(level, living);
        float baseArrowDamage = (float) (arrow.m_36789_() - 2 + tool.getStats().get(ToolStats.PROJECTILE_DAMAGE));
        arrow.m_36781_(ConditionalStatModifierHook.getModifiedStat(tool, living, ToolStats.PROJECTILE_DAMAGE, baseArrowDamage));
        Vec3 look = living.m_20154_();
        // Speed is charge times 3 with no spread, whereas TC's bow scales speed by its velocity
        // stat and spread by its accuracy stat.
        arrow.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, charge * 3, 0);
        EntityModifierCapability.setModifiers(arrow, tool.getModifiers());
        ModDataNBT arrowData = PersistentDataCapability.getOrWarn(arrow);
        for (ModifierEntry entry : tool.getModifierList()) {
            entry.getHook(ModifierHooks.PROJECTILE_LAUNCH).onProjectileLaunch(tool, entry, living, arrow, arrow, arrowData, true);
        }
        // Uses no ammo and costs no durability, unlike TC's bow, which draws ammo through its
        // modifiers and damages itself on each shot.
        level.m_7967_(arrow);
    }
}
