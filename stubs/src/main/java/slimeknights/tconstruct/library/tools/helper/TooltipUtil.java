// Plain stand-in for slimeknights.tconstruct.library.tools.helper.TooltipUtil (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.helper;

import com.google.common.collect.Multimap;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.tools.item.ITinkerStationDisplay;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** Stat and attribute lines of tool tooltips. */
public final class TooltipUtil {
    private static final DecimalFormat ATTRIBUTE_FORMAT = new DecimalFormat("#.##");
    /** Attributes not already shown as armour stats. */
    public static final BiPredicate<Attribute, AttributeModifier.Operation> SHOW_ARMOR_ATTRIBUTES = (attribute, operation) -> operation != AttributeModifier.Operation.ADDITION
            || (attribute != Attributes.f_22284_ && attribute != Attributes.f_22285_ && attribute != Attributes.f_22278_);

    private TooltipUtil() {}

    /** Stats of a held tool, then the modifiers' tooltip lines. */
    public static List<Component> getDefaultStats(IToolStackView tool, @Nullable Player player, List<Component> tooltip, TooltipKey key, TooltipFlag flag) {
        // Only durability, attack damage, mining speed and slots are listed here. Tinkers'
        // Construct's own tool tooltip also shows the mining tier and attack speed, so no lines
        // for those appear.
        new TooltipBuilder(tool, tooltip).addDurability().add(ToolStats.ATTACK_DAMAGE).add(ToolStats.MINING_SPEED).addAllFreeSlots();
        addModifierTooltips(tool, player, tooltip, key, flag);
        return tooltip;
    }

    /** Stats of armour, then the modifiers' tooltip lines. */
    public static List<Component> getArmorStats(IToolStackView tool, @Nullable Player player, List<Component> tooltip, TooltipKey key, TooltipFlag flag) {
        TooltipBuilder builder = new TooltipBuilder(tool, tooltip);
        builder.addDurability().add(ToolStats.ARMOR).add(ToolStats.ARMOR_TOUGHNESS).add(ToolStats.KNOCKBACK_RESISTANCE);
        builder.addAllFreeSlots();
        addModifierTooltips(tool, player, tooltip, key, flag);
        return tooltip;
    }

    private static void addModifierTooltips(IToolStackView tool, @Nullable Player player, List<Component> tooltip, TooltipKey key, TooltipFlag flag) {
        for (ModifierEntry entry : tool.getModifierList()) {
            entry.getHook(ModifierHooks.TOOLTIP).addTooltip(tool, entry, player, tooltip, key, flag);
        }
    }

    /** The item's attribute modifiers for the slots that pass {@code showAttribute}, as vanilla words them. */
    public static void addAttributes(ITinkerStationDisplay item, IToolStackView tool, @Nullable Player player, List<Component> tooltip,
                                     BiPredicate<Attribute, AttributeModifier.Operation> showAttribute, EquipmentSlot... slots) {
        for (EquipmentSlot slot : slots) {
            Multimap<Attribute, AttributeModifier> modifiers = item.getAttributeModifiers(tool, slot);
            for (Map.Entry<Attribute, AttributeModifier> entry : modifiers.entries()) {
                AttributeModifier modifier = entry.getValue();
                AttributeModifier.Operation operation = modifier.m_22217_();
                if (!showAttribute.test(entry.getKey(), operation)) continue;
                double amount = operation == AttributeModifier.Operation.ADDITION ? modifier.m_22218_() : modifier.m_22218_() * 100;
                tooltip.add(Component.m_237110_("attribute.modifier." + (amount < 0 ? "take." : "plus.") + operation.m_22235_(),
                        ATTRIBUTE_FORMAT.format(Math.abs(amount)), Component.m_237115_(entry.getKey().m_22087_())));
            }
        }
    }
}
