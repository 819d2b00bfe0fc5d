// Plain stand-in for slimeknights.tconstruct.library.tools.context.EquipmentContext (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.context;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.tools.definition.ModifiableArmorMaterial;
import slimeknights.tconstruct.library.tools.item.IModifiable;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/** The TC tools an entity wears or holds, read lazily per slot (arrays indexed by the slot's filter flag). */
public class EquipmentContext {
    private final LivingEntity entity;
    protected final IToolStackView[] toolsInSlots = new IToolStackView[6];
    protected final boolean[] fetchedTool = new boolean[6];

    public EquipmentContext(LivingEntity entity) {
        this.entity = entity;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    @Nullable
    protected static IToolStackView getToolStackIfModifiable(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof IModifiable ? ToolStack.from(stack) : null;
    }

    /** The tool in the slot, or null when the item there is not a TC tool. */
    @Nullable
    public IToolStackView getToolInSlot(EquipmentSlot slot) {
        int index = slot.m_20750_();
        if (!fetchedTool[index]) {
            toolsInSlots[index] = getToolStackIfModifiable(entity.m_6844_(slot));
            fetchedTool[index] = true;
        }
        return toolsInSlots[index];
    }

    public boolean hasModifiableArmor() {
        for (EquipmentSlot slot : ModifiableArmorMaterial.ARMOR_SLOTS) {
            if (getToolInSlot(slot) != null) return true;
        }
        return false;
    }
}
