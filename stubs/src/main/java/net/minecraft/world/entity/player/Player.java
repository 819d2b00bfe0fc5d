// Plain stand-in for net.minecraft.world.entity.player.Player (Minecraft).
package net.minecraft.world.entity.player;

import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);

    protected Player(Level level, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.uuid = uuid;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    private List<ItemStack> compartment(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.items : slot == EquipmentSlot.OFFHAND ? inventory.offhand : inventory.armor;
    }

    private int index(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.selected : slot == EquipmentSlot.OFFHAND ? 0 : slot.m_20749_();
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return compartment(slot).get(index(slot));
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        onEquipItem(slot, compartment(slot).set(index(slot), stack), stack);
    }

    /** attack: Forge's AttackEntityEvent, then the held item may handle the hit (onLeftClickEntity); the stand-in has no bare-hand attack */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        ItemStack stack = m_21205_();
        stack.m_41720_().onLeftClickEntity(stack, this, target);
    }

    /** Forge's getDigSpeed: the held item's speed on the block through PlayerEvent.BreakSpeed; -1 when cancelled (effects, enchantments not modelled) */
    public float getDigSpeed(BlockState state) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, state, m_21205_().m_41691_(state));
        return MinecraftForge.EVENT_BUS.post(event) ? -1 : event.getNewSpeed();
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** drop: the stack as an item entity at the player's hands */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        ItemEntity entity = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.32, m_20189_(), stack);
        if (!m_9236_().f_46443_) m_9236_().m_7967_(entity);
        return entity;
    }

    @Override
    protected void aiStep() {
        inventory.tick();
    }

    /** hurtArmor: a quarter of the damage (at least 1) to each worn ArmorItem, fire-resistant ones spared by fire */
    @Override
    protected void m_6472_(DamageSource source, float amount) {
        if (amount <= 0) return;
        int damage = (int) Math.max(amount / 4, 1);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() != EquipmentSlot.Type.ARMOR) continue;
            ItemStack stack = m_6844_(slot);
            if ((!source.m_269533_(DamageTypeTags.f_268745_) || !stack.m_41720_().m_41475_()) && stack.m_41720_() instanceof ArmorItem)
                stack.m_41622_(damage, this, p -> p.m_21166_(slot));
        }
    }

    /** playSound: heard by the others; this player hears it through its own client */
    @Override
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        m_9236_().m_6263_(this, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.PLAYERS;
    }

    /** getHurtSound (declared here so mixins can target it) */
    @Override
    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.PLAYER_HURT;
    }

    @Override
    @Nullable
    protected SoundEvent m_5592_() {
        return SoundEvents.PLAYER_DEATH;
    }
}
