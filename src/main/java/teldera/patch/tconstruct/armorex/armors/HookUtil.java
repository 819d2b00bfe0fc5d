/*
 * Gathers modifier entries from a living entity's armor slots, offhand and mainhand, keeping those
 * on an unbroken ModifiableArmorItem whose hook for a given key is not that key's default
 * instance, into two parallel lists of tool and entry. Callers then sum the levels of one modifier
 * class with totalLevelOf, or fold the entries' hooks into one hook with getAllMerger, using a
 * factory such as an AllMerger constructor.
 */
package teldera.patch.tconstruct.armorex.armors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

public class HookUtil {
    private HookUtil() {}

    /**
     * 收集所有带有匹配 hook 的装甲模块。
     */
    public static void collect(LivingEntity wearer, ModuleHook<?> targetHook,
                               List<IToolStackView> tools, List<ModifierEntry> entries) {
        // Armor slots are visited in EquipmentSlot.values() order, keeping those whose m_20743_
        // type is ARMOR, then offhand before mainhand.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                collectFromStack(wearer.m_6844_(slot), targetHook, tools, entries);
            }
        }
        collectFromStack(wearer.m_6844_(EquipmentSlot.OFFHAND), targetHook, tools, entries);
        collectFromStack(wearer.m_6844_(EquipmentSlot.MAINHAND), targetHook, tools, entries);
    }

    private static void collectFromStack(ItemStack stack, ModuleHook<?> targetHook,
                                          List<IToolStackView> tools, List<ModifierEntry> entries) {
        // Stacks with m_41619_ true, or whose m_41720_ is not a ModifiableArmorItem, add nothing.
        if (stack.m_41619_() || !(stack.m_41720_() instanceof ModifiableArmorItem)) return;

        ToolStack tool = ToolStack.from(stack);
        if (tool.isBroken()) return;

        for (ModifierEntry entry : tool.getModifierList()) {
            // Identity comparison against the default instance. The tool is added once per
            // matching entry, so index i of both lists stays aligned; neither list is cleared, so
            // results append to what the caller passed.
            if (entry.getModifier().getHook(targetHook) != targetHook.getDefaultInstance()) {
                tools.add(tool);
                entries.add(entry);
            }
        }
    }

    /**
     * 计算指定修改器类型的总 effective level。
     */
    public static int totalLevelOf(List<ModifierEntry> entries, Class<? extends Modifier> clazz) {
        int level = 0;
        for (ModifierEntry entry : entries) {
            // isInstance also counts subclasses; entries at levels 2 and 1 give 3, and an empty
            // list gives 0.
            if (clazz.isInstance(entry.getModifier())) {
                level += entry.getEffectiveLevel();
            }
        }
        return level;
    }

    /**
     * 构建聚合 merger。
     */
    public static <H> H getAllMerger(List<ModifierEntry> entries, ModuleHook<H> key,
                                      Function<Collection<H>, H> mergerFactory) {
        List<H> hooks = new ArrayList<>();
        for (ModifierEntry entry : entries) {
            // One hook per entry, in list order, with duplicates kept.
            hooks.add(entry.getHook(key));
        }
        return mergerFactory.apply(hooks);
    }
}
