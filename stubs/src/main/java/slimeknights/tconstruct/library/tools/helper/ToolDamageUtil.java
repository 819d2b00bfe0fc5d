// Plain stand-in for slimeknights.tconstruct.library.tools.helper.ToolDamageUtil (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.helper;

import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** Durability loss of TC tools. */
public final class ToolDamageUtil {
    private ToolDamageUtil() {}

    /**
     * Damages the tool: the modifiers' {@code TOOL_DAMAGE} hooks may lower the amount, the rest is taken from the
     * durability. Returns true when the tool breaks.
     */
    public static boolean damage(IToolStackView tool, int amount, @Nullable LivingEntity entity, @Nullable ItemStack stack) {
        if (amount <= 0 || tool.isBroken() || tool.isUnbreakable()) {
            return false;
        }
        for (ModifierEntry entry : tool.getModifierList()) {
            amount = entry.getHook(ModifierHooks.TOOL_DAMAGE).onDamageTool(tool, entry, amount, entity, stack);
            if (amount <= 0) {
                return false;
            }
        }
        return directDamage(tool, amount, entity, stack);
    }

    /** Takes the amount from the durability without asking modifiers; true when the tool breaks. */
    public static boolean directDamage(IToolStackView tool, int amount, @Nullable LivingEntity entity, @Nullable ItemStack stack) {
        if (amount <= 0) {
            return false;
        }
        // TC skips creative players and caps the amount at the durability left; this stub does
        // neither, so damage can pass the durability.
        int durability = tool.getStats().getInt(ToolStats.DURABILITY);
        int damage = tool.getDamage() + amount;
        tool.setDamage(damage);
        return damage >= durability;
    }

    /** Damages the tool worn in the slot; the entity shows the break when it breaks. */
    public static void damageAnimated(IToolStackView tool, int amount, LivingEntity entity, EquipmentSlot slot) {
        if (damage(tool, amount, entity, entity.m_6844_(slot))) {
            entity.m_21166_(slot);
        }
    }

    /** Forge's {@code damageItem} for TC items: damages through {@link #damage}; vanilla then applies 0. */
    public static <T extends LivingEntity> int handleDamageItem(ItemStack stack, int amount, T damager, Consumer<T> onBroken) {
        if (damage(ToolStack.from(stack), amount, damager, stack)) {
            onBroken.accept(damager);
        }
        return 0;
    }
}
