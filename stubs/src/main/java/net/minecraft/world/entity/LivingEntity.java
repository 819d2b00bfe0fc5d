// Plain stand-in for net.minecraft.world.entity.LivingEntity (Minecraft).
package net.minecraft.world.entity;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/** Health, attributes, effects, equipment, the vanilla hurt / armour / death flow with Forge's events. */
public class LivingEntity extends Entity {
    private static final TagKey<DamageType> BYPASSES_COOLDOWN = tag("bypasses_cooldown"), IS_EXPLOSION = tag("is_explosion"),
            BYPASSES_EFFECTS = tag("bypasses_effects"), BYPASSES_RESISTANCE = tag("bypasses_resistance");
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final ItemStack[] equipment = new ItemStack[6];
    private final ItemStack[] lastEquipment = new ItemStack[6];
    private float health;
    private float lastHurt;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    /** hurtTime */
    public int f_20916_;
    /** hurtDuration */
    public int f_20917_;
    /** deathTime */
    public int f_20919_;
    /** dead */
    protected boolean f_20890_;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.putAll(type.attributes.m_22265_().createInstances());
        Arrays.fill(equipment, ItemStack.f_41583_);
        Arrays.fill(lastEquipment, ItemStack.f_41583_);
        health = m_21233_();
    }

    private static TagKey<DamageType> tag(String path) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(path));
    }

    // ---- attributes and health

    /** getAttribute */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.m_22135_();
    }

    /** getArmorValue */
    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth */
    public void m_21153_(float health) {
        this.health = Mth.m_14036_(health, 0, m_21233_());
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0;
    }

    // ---- effects

    /** addEffect: a new effect applies its attribute modifiers; an existing one is updated (stronger or longer) */
    public boolean m_7292_(MobEffectInstance instance) {
        // Unlike Forge's addEffect, there is no canBeAffected check and no MobEffectEvent is
        // posted, so listeners cannot veto or observe new effects.
        MobEffect effect = instance.m_19544_();
        MobEffectInstance old = activeEffects.get(effect);
        if (old == null) {
            activeEffects.put(effect, instance);
            effect.addAttributeModifiers(this, instance.m_19564_());
            return true;
        }
        if (!old.m_19558_(instance)) return false;
        effect.removeAttributeModifiers(this);
        effect.addAttributeModifiers(this, old.m_19564_());
        return true;
    }

    /** getEffect */
    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    // ---- equipment

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment[slot.ordinal()];
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = equipment[slot.ordinal()];
        equipment[slot.ordinal()] = stack;
        onEquipItem(slot, old, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** startUsingItem: the item in the hand is used (drawn, charged) until released; a tick counts down its use duration */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        useItemRemaining = stack.m_41779_();
    }

    /** isUsingItem */
    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    /** releaseUsingItem: the item hears how many ticks of its use were left */
    public void m_5810_() {
        if (m_6117_()) useItem.m_41674_(m_9236_(), this, useItemRemaining);
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    /** Plays the equip sound of armour put into its own slot (server side, not on the first tick). */
    protected void onEquipItem(EquipmentSlot slot, ItemStack old, ItemStack stack) {
        // Only an ArmorItem sounds here, while Minecraft takes any Equipable item, such as an
        // elytra, and skips spectators and silent entities.
        if (!firstTick && !m_9236_().f_46443_ && !ItemStack.isSameItemSameTags(old, stack)
                && stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_() == slot) {
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), armor.m_150681_(), m_5720_(), 1, 1);
        }
    }

    /** broadcastBreakEvent: the client's break animation; nothing to show in the stand-in */
    public void m_21166_(EquipmentSlot slot) {
    }

    /** Vanilla's equipment check: a changed slot posts LivingEquipmentChangeEvent and swaps the items' attribute modifiers. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack old = lastEquipment[slot.ordinal()], current = m_6844_(slot);
            if (ItemStack.m_41728_(current, old)) continue;
            MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, old, current));
            old.m_41638_(slot).forEach((attribute, m) -> {
                AttributeInstance instance = m_21051_(attribute);
                if (instance != null) instance.m_22120_(m.m_22209_());
            });
            current.m_41638_(slot).forEach((attribute, m) -> {
                AttributeInstance instance = m_21051_(attribute);
                if (instance != null) {
                    instance.m_22120_(m.m_22209_());
                    instance.m_22118_(m);
                }
            });
            lastEquipment[slot.ordinal()] = current.m_41777_();
        }
    }

    // ---- ticking

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        // Only counts down; Minecraft also runs the item's per-tick use and completes the use when
        // the count reaches zero.
        if (m_6117_() && useItemRemaining > 0) useItemRemaining--;
        if (!m_9236_().f_46443_) detectEquipmentUpdates();
        if (!m_213877_()) aiStep();
    }

    @Override
    protected void baseTick() {
        super.baseTick();
        if (f_20916_ > 0) f_20916_--;
        if (f_19802_ > 0) f_19802_--;
        if (m_21224_() && ++f_20919_ >= 20 && !m_9236_().f_46443_) m_146870_();
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) {
            MobEffectInstance instance = it.next();
            if (!instance.tick() && !m_9236_().f_46443_) {
                it.remove();
                instance.m_19544_().removeAttributeModifiers(this);
            }
        }
    }

    /**
     * Empty in the stub, so entities never move on their own, while Minecraft's aiStep moves the
     * entity and pushes nearby ones.
     */
    protected void aiStep() {
    }

    // ---- damage

    /** hurt: LivingAttackEvent, invulnerability time, actuallyHurt, damage event to the client, knockback, sound, death */
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        // Minecraft's hurt also checks invulnerability, fire resistance against fire damage,
        // shield blocking and the helmet cut for falling blocks, and none of that happens here.
        if (m_9236_().f_46443_ || m_213877_() || m_21224_()) return false;
        boolean fresh = true;
        if (f_19802_ > 10 && !source.m_269533_(BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        if (fresh) {
            m_9236_().broadcastDamageEvent(this, source);
            Entity attacker = source.m_7639_();
            if (attacker != null && !source.m_269533_(IS_EXPLOSION)) {
                double dx = attacker.m_20185_() - m_20185_(), dz = attacker.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4) {
                    // Draws from the level's random, where Minecraft's hurt uses Math.random.
                    dx = (m_9236_().f_46441_.m_188500_() - m_9236_().f_46441_.m_188500_()) * 0.01;
                    dz = (m_9236_().f_46441_.m_188500_() - m_9236_().f_46441_.m_188500_()) * 0.01;
                }
                m_147240_(0.4, dx, dz);
            }
        }
        // No totem of undying is checked before dying, as it is in Minecraft.
        if (m_21224_()) {
            SoundEvent death = m_5592_();
            // Fixed volume and pitch, as with the hurt sound.
            if (fresh && death != null) m_5496_(death, 1, 1);
            m_6667_(source);
        } else if (fresh) {
            m_6677_(source);
        }
        return true;
    }

    /** actuallyHurt: LivingHurtEvent, armour, magic (Resistance), LivingDamageEvent, health */
    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0) return;
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        // Absorption hearts are not used up, while Minecraft takes the absorption amount off the
        // damage before LivingDamageEvent.
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(damage) ? 0 : damage.getAmount();
        if (amount != 0) m_21153_(m_21223_() - amount);
    }

    /** getDamageAfterArmorAbsorb */
    protected float m_21161_(DamageSource source, float amount) {
        if (source.m_269533_(DamageTypeTags.f_268490_)) return amount;
        m_6472_(source, amount);
        return CombatRules.m_19272_(amount, m_21230_(), (float) m_21133_(Attributes.f_22285_));
    }

    /** getDamageAfterMagicAbsorb: Resistance takes 20% per level; protection enchantments are not modelled */
    protected float m_6515_(DamageSource source, float amount) {
        if (source.m_269533_(BYPASSES_EFFECTS)) return amount;
        MobEffectInstance resistance = m_21124_(MobEffects.DAMAGE_RESISTANCE);
        if (resistance != null && !source.m_269533_(BYPASSES_RESISTANCE))
            amount = Math.max(amount * (25 - (resistance.m_19564_() + 1) * 5) / 25.0F, 0);
        return amount;
    }

    /** hurtArmor: only players wear their armour down */
    protected void m_6472_(DamageSource source, float amount) {
    }

    /** knockback */
    public void m_147240_(double strength, double x, double z) {
        // No LivingKnockBackEvent is posted first, so listeners cannot cancel knockback or change
        // its strength as they can under Forge.
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) return;
        Vec3 v = m_20184_(), push = new Vec3(x, 0, z).m_82541_().m_82490_(strength);
        // no blocks: the entity is always on the ground
        m_20334_(v.f_82479_ / 2 - push.f_82479_, Math.min(0.4, v.f_82480_ / 2 + strength), v.f_82481_ / 2 - push.f_82481_);
    }

    /** die: LivingDeathEvent (cancelable); the body leaves the level 20 ticks later */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        // Only sets the flag, with no loot drops, kill credit or death broadcast as in Minecraft's
        // die.
        f_20890_ = true;
    }

    /** Client side of a damage event: hurt animation time and the hurt sound. */
    public void handleDamageEvent(DamageSource source) {
        f_19802_ = 20;
        f_20917_ = 10;
        f_20916_ = f_20917_;
        m_6677_(source);
    }

    /** playHurtSound */
    protected void m_6677_(DamageSource source) {
        SoundEvent sound = m_7975_(source);
        // Always volume 1 and pitch 1, where Minecraft uses the entity's sound volume and a
        // randomised voice pitch.
        if (sound != null) m_5496_(sound, 1, 1);
    }

    /** getHurtSound */
    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.GENERIC_HURT;
    }

    /** getDeathSound */
    @Nullable
    protected SoundEvent m_5592_() {
        return SoundEvents.GENERIC_DEATH;
    }
}
