// Plain stand-in for slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.item.armor;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.display.DurabilityDisplayModifierHook;
import slimeknights.tconstruct.library.tools.definition.ModifiableArmorMaterial;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.helper.ToolDamageUtil;
import slimeknights.tconstruct.library.tools.helper.TooltipUtil;
import slimeknights.tconstruct.library.tools.item.IModifiable;
import slimeknights.tconstruct.library.tools.item.ITinkerStationDisplay;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** Armour whose stack is a TC tool: attributes from tool stats, durability through {@link ToolDamageUtil}, modifier ticks. */
public class ModifiableArmorItem extends ArmorItem implements IModifiable, ITinkerStationDisplay {
    /** Attribute modifier ids per piece (helmet, chestplate, leggings, boots), as vanilla armour uses. */
    private static final UUID[] ARMOR_UUIDS = {
            UUID.fromString("2AD3F246-FEE1-4E67-B886-69FD380BB150"), UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E"),
            UUID.fromString("D8499B04-0E66-4726-AB29-64469D734E0D"), UUID.fromString("845DB27C-C624-495F-8C9F-6020A9A58B6B")};

    private final ToolDefinition definition;

    public ModifiableArmorItem(ModifiableArmorMaterial material, ArmorItem.Type type, Properties properties) {
        super(material, type, properties);
        ToolDefinition armorDefinition = material.getArmorDefinition(type);
        this.definition = armorDefinition == null ? ToolDefinition.EMPTY : armorDefinition;
    }

    @Override
    public ToolDefinition getToolDefinition() {
        return definition;
    }

    /** Armor, toughness and knockback resistance from the tool's stats, for this piece's slot; nothing when broken. */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(IToolStackView tool, EquipmentSlot slot) {
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        if (slot == type.m_266308_() && !tool.isBroken()) {
            UUID uuid = ARMOR_UUIDS[type.ordinal()];
            builder.put(Attributes.f_22284_, new AttributeModifier(uuid, "tconstruct.armor.armor", tool.getStats().get(ToolStats.ARMOR), AttributeModifier.Operation.ADDITION));
            builder.put(Attributes.f_22285_, new AttributeModifier(uuid, "tconstruct.armor.toughness", tool.getStats().get(ToolStats.ARMOR_TOUGHNESS), AttributeModifier.Operation.ADDITION));
            float knockback = tool.getStats().get(ToolStats.KNOCKBACK_RESISTANCE);
            if (knockback != 0) {
                builder.put(Attributes.f_22278_, new AttributeModifier(uuid, "tconstruct.armor.knockback_resistance", knockback, AttributeModifier.Operation.ADDITION));
            }
        }
        // Gives only the armor, toughness and knockback resistance values, whereas TC also lets
        // each modifier's attribute hook add its own attribute modifiers for the slot.
        return builder.build();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(EquipmentSlot slot, ItemStack stack) {
        return slot == type.m_266308_() ? getAttributeModifiers(ToolStack.from(stack), slot) : ImmutableMultimap.of();
    }

    /** The stats view (TC shows it with shift held), for the client's player. */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Always shows the stats view as if shift were held, whereas TC picks the view from the
        // keys actually held and otherwise lists the modifiers.
        getStatInformation(ToolStack.from(stack), Minecraft.m_91087_().f_91074_, tooltip, TooltipKey.SHIFT, flag);
    }

    @Override
    public List<Component> getStatInformation(IToolStackView tool, @Nullable Player player, List<Component> tooltips, TooltipKey key, TooltipFlag tooltipFlag) {
        tooltips = TooltipUtil.getArmorStats(tool, player, tooltips, key, tooltipFlag);
        TooltipUtil.addAttributes(this, tool, player, tooltips, TooltipUtil.SHOW_ARMOR_ATTRIBUTES, type.m_266308_());
        return tooltips;
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return true;
    }

    @Override
    public int getMaxDamage(ItemStack stack) {
        // Returns the durability stat even for a broken piece, whereas TC reports one more when
        // broken so that vanilla does not destroy the item at full damage.
        return ToolStack.from(stack).getStats().getInt(ToolStats.DURABILITY);
    }

    /** Durability loss goes through TC's damage logic; vanilla then applies none. */
    @Override
    public <T extends LivingEntity> int damageItem(ItemStack stack, int amount, T entity, Consumer<T> onBroken) {
        return ToolDamageUtil.handleDamageItem(stack, amount, entity, onBroken);
    }

    /** Runs the modifiers' {@code INVENTORY_TICK} hooks. */
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (entity instanceof LivingEntity living) {
            ToolStack tool = ToolStack.from(stack);
            boolean isCorrectSlot = living.m_6844_(type.m_266308_()) == stack;
            for (ModifierEntry entry : tool.getModifierList()) {
                entry.getHook(ModifierHooks.INVENTORY_TICK).onInventoryTick(tool, entry, level, living, slot, selected, isCorrectSlot, stack);
            }
        }
    }

    /** isBarVisible: the durability bar, as the modifiers' {@code DURABILITY_DISPLAY} hooks decide */
    public boolean m_142522_(ItemStack stack) {
        return DurabilityDisplayModifierHook.showDurabilityBar(stack);
    }

    /** getBarWidth */
    public int m_142158_(ItemStack stack) {
        return DurabilityDisplayModifierHook.getDurabilityWidth(stack);
    }

    /** getBarColor */
    public int m_142159_(ItemStack stack) {
        return DurabilityDisplayModifierHook.getDurabilityRGB(stack);
    }
}
