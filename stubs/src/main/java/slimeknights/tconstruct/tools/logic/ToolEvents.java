// Plain stand-in for slimeknights.tconstruct.tools.logic.ToolEvents (Tinkers' Construct).
package slimeknights.tconstruct.tools.logic;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.events.ToolEquipmentChangeEvent;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.mining.BreakSpeedContext;
import slimeknights.tconstruct.library.tools.capability.EntityModifierCapability;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.context.EquipmentChangeContext;
import slimeknights.tconstruct.library.tools.context.EquipmentContext;
import slimeknights.tconstruct.library.tools.definition.ModifiableArmorMaterial;
import slimeknights.tconstruct.library.tools.helper.ArmorUtil;
import slimeknights.tconstruct.library.tools.helper.ToolDamageUtil;
import slimeknights.tconstruct.library.tools.item.IModifiable;
import slimeknights.tconstruct.library.tools.item.ModifiableItem;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;
import slimeknights.tconstruct.library.tools.nbt.ModifierNBT;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.tools.TinkerModifiers;

/** TC's game-bus listeners: armour protection in the hurt event, equipment changes, mining speed, projectile hits. */
public class ToolEvents {
    /** TC's base protection cap (vanilla's is 20 too); modifiers raising it are not modelled. */
    private static final float PROTECTION_CAP = 20;

    /**
     * With TC armour whose {@code PROTECTION} hooks give protection, sets the event amount so that after vanilla armour
     * the damage is armour then TC protection, and wears the armour for the damage vanilla no longer counts.
     * Vanilla enchantment protection is not modelled (0).
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void livingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        DamageSource source = event.getSource();
        EquipmentContext context = new EquipmentContext(entity);
        if (!context.hasModifiableArmor()) {
            return;
        }
        float vanillaModifier = 0;
        float modifierValue = vanillaModifier;
        for (EquipmentSlot slot : ModifiableArmorMaterial.ARMOR_SLOTS) {
            IToolStackView tool = context.getToolInSlot(slot);
            if (tool != null && !tool.isBroken()) {
                for (ModifierEntry entry : tool.getModifierList()) {
                    modifierValue = entry.getHook(ModifierHooks.PROTECTION).getProtectionModifier(tool, entry, context, slot, source, modifierValue);
                }
            }
        }
        if (modifierValue == vanillaModifier) {
            return;
        }
        boolean blockable = !source.m_269533_(DamageTypeTags.f_268490_);
        float armor = 0, toughness = 0;
        if (blockable) {
            armor = entity.m_21230_();
            toughness = (float) entity.m_21133_(Attributes.f_22285_);
        }
        float originalDamage = event.getAmount();
        float finalDamage = ArmorUtil.getDamageForEvent(originalDamage, armor, toughness, vanillaModifier, modifierValue, PROTECTION_CAP);
        event.setAmount(finalDamage);

        int damageMissed = getArmorDamage(originalDamage) - getArmorDamage(finalDamage);
        if (blockable && damageMissed > 0 && entity instanceof Player) {
            boolean fire = source.m_269533_(DamageTypeTags.f_268745_);
            for (EquipmentSlot slot : ModifiableArmorMaterial.ARMOR_SLOTS) {
                IToolStackView tool = context.getToolInSlot(slot);
                if (tool != null) {
                    if (!(fire && tool.getItem().m_41475_()) && tool.getModifierLevel(TinkerModifiers.tanned.getId()) == 0) {
                        ToolDamageUtil.damageAnimated(tool, damageMissed, entity, slot);
                    }
                } else {
                    ItemStack stack = entity.m_6844_(slot);
                    if (stack.m_41720_() instanceof ArmorItem && !(fire && stack.m_41720_().m_41475_())) {
                        stack.m_41622_(damageMissed, entity, e -> e.m_21166_(slot));
                    }
                }
            }
        }
    }

    /** Vanilla's armour wear for a hit: a quarter of the damage, at least 1. */
    private static int getArmorDamage(float damage) {
        return Math.max(1, (int) (damage / 4));
    }

    /** Mining speed with a harvest tool in the main hand: its BREAK_SPEED hooks change the event's speed. */
    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        ItemStack stack = player.m_21205_();
        if (!stack.m_204117_(TinkerTags.Items.HARVEST)) return;
        ToolStack tool = ToolStack.from(stack);
        if (tool.isBroken()) return;
        BreakSpeedContext context = new BreakSpeedContext(player, ModifiableItem.isEffective(tool, event.getState()));
        float speed = event.getNewSpeed();
        for (ModifierEntry entry : tool.getModifierList()) {
            speed = entry.getHook(ModifierHooks.BREAK_SPEED).modifyBreakSpeed(tool, entry, context, speed);
        }
        event.setNewSpeed(speed);
    }

    /** A projectile launched by a TC tool hits an entity: the launching tool's PROJECTILE_HIT hooks; one returning true cancels the hit. */
    @SubscribeEvent
    public static void projectileHit(ProjectileImpactEvent event) {
        Projectile projectile = event.getProjectile();
        ModifierNBT modifiers = EntityModifierCapability.getOrEmpty(projectile);
        if (modifiers.getModifiers().isEmpty() || projectile.m_9236_().f_46443_ || !(event.getRayTraceResult() instanceof EntityHitResult hit)) return;
        LivingEntity attacker = projectile.m_19749_() instanceof LivingEntity living ? living : null;
        LivingEntity target = hit.m_82443_() instanceof LivingEntity living ? living : null;
        ModDataNBT data = PersistentDataCapability.getOrWarn(projectile);
        for (ModifierEntry entry : modifiers.getModifiers()) {
            if (entry.getHook(ModifierHooks.PROJECTILE_HIT).onProjectileHitEntity(modifiers, data, entry, projectile, hit, attacker, target, true)) {
                event.setCanceled(true);
                return;
            }
        }
    }

    /** Turns a change of a TC tool in an equipment slot into a {@link ToolEquipmentChangeEvent}. */
    @SubscribeEvent
    public static void equipmentChange(LivingEquipmentChangeEvent event) {
        ItemStack from = event.getFrom(), to = event.getTo();
        if (from.m_41720_() instanceof IModifiable || to.m_41720_() instanceof IModifiable) {
            MinecraftForge.EVENT_BUS.post(new ToolEquipmentChangeEvent(new EquipmentChangeContext(event.getEntity(), event.getSlot(), from, to)));
        }
    }
}
