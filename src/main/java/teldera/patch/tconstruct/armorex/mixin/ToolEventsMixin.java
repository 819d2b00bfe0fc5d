/*
 * Replaces TC's armor reduction in ToolEvents.livingHurt with this mod's damage pipeline. Each
 * livingHurt call pushes a ToolEventsContext at its head and pops it at return, and
 * tconarmorex$ctx() reads the top, so nested hurt events each see their own context. If TC calls
 * ArmorUtil.getDamageForEvent, the raw amount is rewritten there and the context is marked
 * redirected. Otherwise the return hook runs the same formula on the event amount.
 */
package teldera.patch.tconstruct.armorex.mixin;

import java.util.Stack;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ModifierIdMap;
import teldera.patch.tconstruct.armorex.cache.server.CanShareDamageCache;
import teldera.patch.tconstruct.armorex.mechanism.AttributeEntry;
import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.mechanism.EventDamage;
import teldera.patch.tconstruct.armorex.mechanism.ThreadLocalHurt;
import teldera.patch.tconstruct.armorex.mixinhelper.HurtSoundHandler;
import teldera.patch.tconstruct.armorex.mixinhelper.ToolEventsMixinHelper;
import teldera.patch.tconstruct.armorex.mixinhelper.contexts.ToolEventsContext;
import teldera.patch.tconstruct.armorex.register.ModifierRegister;
import teldera.patch.tconstruct.armorex.respchain.contexts.LivingHurtContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.library.tools.definition.ModifiableArmorMaterial;
import slimeknights.tconstruct.library.tools.helper.ArmorUtil;
import slimeknights.tconstruct.library.tools.helper.ToolDamageUtil;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.tools.TinkerModifiers;
import slimeknights.tconstruct.tools.logic.ToolEvents;

@Mixin(value = ToolEvents.class, remap = false)
public abstract class ToolEventsMixin {
    /**
     * The push at head and the pop at return must stay paired: an unpaired push leaves later hooks
     * reading a stale context, and peek on an empty stack throws EmptyStackException.
     */
    @Unique
    private static final Stack<ToolEventsContext> tconarmorex$contexts = new Stack<>();

    @Unique
    private static ToolEventsContext tconarmorex$ctx() {
        return tconarmorex$contexts.peek();
    }

    @Inject(method = "livingHurt", at = @At("HEAD"))
    private static void tconarmorex$captureEvent(LivingHurtEvent event, CallbackInfo ci) {
        tconarmorex$contexts.push(new ToolEventsContext(event));

        // Hostility is recorded only when a player is hurt by a different player for whom m_7307_
        // is false. It is keyed by both m_20148_ values and stamped with
        // hurtPlayer.m_9236_().m_46467_().
        if (event.getEntity() instanceof Player hurtPlayer) {
            Entity attacker = event.getSource().m_7639_();
            if (attacker instanceof Player attackPlayer
                    && attackPlayer != hurtPlayer && !hurtPlayer.m_7307_(attackPlayer)) {
                CanShareDamageCache.recordHostility(
                        hurtPlayer.m_20148_(),
                        attackPlayer.m_20148_(),
                        hurtPlayer.m_9236_().m_46467_()
                );
            }
        }
    }

    @ModifyArg(method = "livingHurt", at = @At(value = "INVOKE", target = "Lslimeknights/tconstruct/library/tools/helper/ArmorUtil;getDamageForEvent(FFFFFF)F"), index = 0)
    private static float tconarmorex$modifyRaw(float raw, float armor, float toughness, float vanillaModifiers, float finalModifiers, float modifierCap) {
        // redirect() runs before the zero check, so the return hook skips its fallback even when
        // raw is zero or negative; such amounts become 0 without entering the formula.
        tconarmorex$ctx().redirect();
        if (raw <= 0f) return 0f;

        return tconarmorex$applyArmorFormula(raw, armor, toughness, vanillaModifiers, finalModifiers, modifierCap);
    }

    @Inject(method = "livingHurt", at = @At("RETURN"))
    private static void tconarmorex$fallbackArmorFormula(LivingHurtEvent event, CallbackInfo ci) {
        ToolEventsContext ctx = tconarmorex$ctx();

        // A redirected call already had its amount rewritten inside getDamageForEvent, so only the
        // context is popped here.
        if (ctx.isRedirected()) {
            tconarmorex$contexts.pop();
            return;
        }

        float raw = event.getAmount();
        DamageSource source = ctx.source;
        LivingEntity entity = ctx.entity;

        // Armor and toughness are read only for sources without the f_268490_ tag and otherwise
        // stay 0. The fallback passes no vanilla or final modifiers and a cap of 20f.
        float armor = 0f, toughness = 0f;
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            armor = entity.m_21230_();
            toughness = (float) Util.safelyGetAttribute(entity, Attributes.f_22285_, 0d);
        }

        float result = tconarmorex$applyArmorFormula(raw, armor, toughness, 0f, 0f, 20f);
        event.setAmount(result);

        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            // apply the armor durability loss that the reduced amount no longer causes
            int damageMissed = Util.getArmorDamage(raw) - Util.getArmorDamage(result);
            // A gap of zero or less, or a non-Player entity, leaves every slot untouched.
            if (damageMissed > 0 && entity instanceof Player) {
                for (EquipmentSlot slotType : ModifiableArmorMaterial.ARMOR_SLOTS) {
                    IToolStackView tool = ctx.equipment.getToolInSlot(slotType);

                    // A slot skips TC handling when it has no TC tool, or when the source has the
                    // f_268745_ tag and the item's m_41475_() is true. Its stack is then damaged
                    // only if it is non-empty, an ArmorItem and not under that same tag-and-flag
                    // case.
                    if (tool == null || (source.m_269533_(DamageTypeTags.f_268745_)
                            && (tool.getItem().m_41475_()))) {
                        // fallback: treat as normal armor
                        ItemStack armorStack = entity.m_6844_(slotType);
                        if (!armorStack.m_41619_() && !(source.m_269533_(DamageTypeTags.f_268745_) && armorStack.m_41720_().m_41475_())) {
                            if (armorStack.m_41720_() instanceof ArmorItem) {
                                armorStack.m_41622_(damageMissed, entity, e -> e.m_21166_(slotType));
                            }
                        }
                        continue;
                    }
                    // TC tools with the tanned modifier at any level take no durability here; all
                    // others lose damageMissed through damageAnimated for the slot.
                    if (tool.getModifierLevel(TinkerModifiers.tanned.getId()) == 0) {
                        ToolDamageUtil.damageAnimated(tool, damageMissed, entity, slotType);
                    }
                }
            }
        }
        tconarmorex$contexts.pop();
    }

    @Unique
    private static float tconarmorex$applyArmorFormula(float raw, float armor, float toughness, float vanillaModifiers, float finalModifiers, float modifierCap) {
        EventDamage dmg = new EventDamage(finalModifiers, modifierCap);
        ToolEventsContext mixinCtx = tconarmorex$ctx();
        AttributeEntry attr = new AttributeEntry().read(mixinCtx.source, mixinCtx.entity);
        // Sets the RAW phase and reads attributes from source and entity. act() yields the factor
        // that the mechanism and sharing hooks reuse.
        Damage.Factor factor = dmg.set(Damage.Phase.RAW, raw).read(0, attr).act();

        // With BYPASS_ALL active, every hook is skipped and raw keeps its input value. Otherwise
        // BYPASS_MECHANISM swaps the prerequired hooks for a pass-through of raw, and BYPASS_SHARE
        // skips only the sharing hooks. Common hooks always run, and BYPASS_MAGIC picks the FINAL
        // phase value over getFinalDamage().
        if (!ThreadLocalHurt.isActive(ThreadLocalHurt.BYPASS_ALL)) {
            LivingHurtContext livingCtx = new LivingHurtContext(dmg, mixinCtx.source, factor, mixinCtx.entity, mixinCtx.entity.m_9236_());
            if (ThreadLocalHurt.isActive(ThreadLocalHurt.BYPASS_MECHANISM)) {
                // skip the mechanism and pass the raw amount through
                dmg.fallThrough(Damage.Phase.RAW, raw);
            } else {
                ToolEventsMixinHelper.invokePrerequiredHooks(livingCtx, mixinCtx.equipment, attr, factor);
                attr.act();
                dmg.read(0, attr).act(factor);
            }

            if (!ThreadLocalHurt.isActive(ThreadLocalHurt.BYPASS_SHARE))
                ToolEventsMixinHelper.invokeSharingHooks(dmg, factor, mixinCtx);

            ToolEventsMixinHelper.invokeCommonHooks(livingCtx, mixinCtx.equipment, mixinCtx);

            if (ThreadLocalHurt.isActive(ThreadLocalHurt.BYPASS_MAGIC))
                raw = dmg.get(Damage.Phase.FINAL);
            else
                raw = dmg.getFinalDamage();
        }

        // A final phase of zero or less marks the entity for PlayerHurtSoundMixin's sound swap and
        // sends the suppress packet.
        if (dmg.get(Damage.Phase.FINAL) <= 0f) {
            HurtSoundHandler.mark(mixinCtx.entity);
            ToolEventsMixinHelper.trySendSuppressPacket(mixinCtx.entity);
        }

        if (ThreadLocalHurt.isActive(ThreadLocalHurt.RESERVE_HEALTH)) {
            ThreadLocalHurt.ReserveHealth.Context ctx = ThreadLocalHurt.RESERVE_HEALTH.current();
            LivingEntity reserveEntity = tconarmorex$ctx().entity;
            // With a positive ground, damage is capped so m_21223_() stays at it. Example:
            // m_21223_() 30, ground 5, raw 40 gives damage 25; revertEnchant gets the 15 excess
            // for blocked, and raw becomes 25. The advancement needs damage of at least 10, the
            // GUARDING id and a Player.
            if (ctx != null && ctx.getGround() > 0f && (reserveEntity.m_21223_() - raw) < ctx.getGround()) {
                float damage = reserveEntity.m_21223_() - ctx.getGround();
                if (
                        damage >= 10f
                                && ctx.getId() == ModifierIdMap.getId(ModifierRegister.GUARDING.getId().toString())
                                && reserveEntity instanceof Player player
                ) {
                    Util.grantAdvancement(player, TCAE.get("combat/sacrifice"));
                }
                ctx.blocked = dmg.revertEnchant(raw - damage);
                raw = damage;
            }
        }

        // TC applies its protection after armour: undo it before the armour
        raw = ToolEventsMixinHelper.getDamageBeforeTCProtection(raw, finalModifiers, modifierCap);
        // Magic absorb is undone only for a positive vanillaModifiers, and armor absorb is undone
        // last, with the armor and toughness passed in.
        if (vanillaModifiers > 0f)
            raw = ArmorUtil.getDamageBeforeMagicAbsorb(raw, vanillaModifiers);

        return ArmorUtil.getDamageBeforeArmorAbsorb(raw, armor, toughness);
    }
}
