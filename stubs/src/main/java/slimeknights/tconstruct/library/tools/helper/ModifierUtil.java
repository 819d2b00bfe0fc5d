// Plain stand-in for slimeknights.tconstruct.library.tools.helper.ModifierUtil (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.helper;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.tools.item.IModifiable;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

public final class ModifierUtil {
    private ModifierUtil() {}

    /** Armour slots always; hand slots when the held item is tagged {@code modifiable/held}. */
    public static boolean validArmorSlot(LivingEntity living, EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.ARMOR || living.m_6844_(slot).m_204117_(TinkerTags.Items.HELD);
    }

    public static boolean validArmorSlot(IToolStackView tool, EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.ARMOR || tool.hasTag(TinkerTags.Items.HELD);
    }

    /** The modifier's level on a modifiable stack that is not broken; 0 for any other stack. */
    public static int getModifierLevel(ItemStack stack, ModifierId modifier) {
        if (!(stack.m_41720_() instanceof IModifiable)) return 0;
        ToolStack tool = ToolStack.from(stack);
        return tool.isBroken() ? 0 : tool.getModifierLevel(modifier);
    }
}
