/*
 * Extends the Tinkers equipment context with per-slot caches of the raw item stack and an
 * armor-slot flag, filled when it is built from an entity. Armor slots have their tool view
 * resolved at once into the inherited toolsInSlots and marked in fetchedTool; other slots are left
 * to the inherited lookup. The refresh methods update one slot after its equipment changes. The
 * two foreach methods hand each unbroken tool, with its stack and slot, to a Consumer.
 */
package teldera.patch.tconstruct.armorex.respchain.contexts;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.tools.context.EquipmentContext;
import slimeknights.tconstruct.library.tools.helper.ModifierUtil;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/// adds cache, general-purpose functional interfaces, for Tinkers slotted Armors.
/// used in any context holder with equipment like LivingEntity
public class CachedEquipmentContext extends EquipmentContext {

    /**
     * Both arrays are indexed by the value each slot returns from m_20750_, which must be below 6
     * for every slot.
     */
    protected final boolean[] isArmor = new boolean[6];
    protected final ItemStack[] modifiableItems = new ItemStack[6];

    public CachedEquipmentContext(LivingEntity entity) {
        super(entity);

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            int index = slot.m_20750_();
            isArmor[index] = ModifierUtil.validArmorSlot(entity, slot);
            modifiableItems[index] = entity.m_6844_(slot);
            if (isArmor[index]) {
                // getToolStackIfModifiable may leave null here for an item that is not modifiable;
                // the slot still counts as fetched, so it is not looked up again.
                toolsInSlots[index] = getToolStackIfModifiable(modifiableItems[index]);
                fetchedTool[index] = true;
            }
        }
    }

    /// supports non-modifiable items
    public void refreshToolInSlot(EquipmentSlot slot) {
        int index = slot.m_20750_();
        isArmor[index] = ModifierUtil.validArmorSlot(getEntity(), slot);
        modifiableItems[index] = getEntity().m_6844_(slot);
        if (isArmor[index]) {
            toolsInSlots[index] = getToolStackIfModifiable(modifiableItems[index]);
            fetchedTool[index] = true;
        } else fetchedTool[index] = false;
    }

    /// supports non-modifiable items;
    /// use only after checking whether the given tool is modifiable
    public void refreshToolInSlot(IToolStackView tool, EquipmentSlot slot) {
        int index = slot.m_20750_();
        // Here the armor check is made against the given tool rather than the entity, and the tool
        // is stored as fetched whether or not the check passes.
        isArmor[index] = ModifierUtil.validArmorSlot(tool, slot);
        modifiableItems[index] = getEntity().m_6844_(slot);
        toolsInSlots[index] = tool;
        fetchedTool[index] = true;
    }

    /// won't include broken tools, and skips non-modifiable items
    public void foreachTool(Consumer consumer) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Unlike foreachArmor, this goes through getToolInSlot, so non-armor slots such as the
            // hands are included.
            IToolStackView tool = getToolInSlot(slot);
            if (tool != null && !tool.isBroken())
                consumer.accept(tool, modifiableItems[slot.m_20750_()], slot);
        }
    }

    /// won't include broken tools, and skips non-modifiable items
    public void foreachArmor(Consumer consumer) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            int index = slot.m_20750_();
            // Only reads the cache: slots that are not armor are skipped even if a tool sits in
            // them.
            if (isArmor[index]) {
                IToolStackView tool = toolsInSlots[index];
                if (tool != null && !tool.isBroken()) {
                    consumer.accept(tool, modifiableItems[index], slot);
                }
            }
        }
    }

    public interface Consumer {
        void accept(IToolStackView tool, ItemStack stack, EquipmentSlot slot);
    }
}
