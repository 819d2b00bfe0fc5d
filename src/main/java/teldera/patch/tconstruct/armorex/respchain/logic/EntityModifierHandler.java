/*
 * Tracks, per thread, whose ghost modifiers are in effect and at what game time, and merges those
 * ghost modifiers into a modifier list on request. Each HIGHEST-priority handler stamps GAME_TIME
 * and then calls resetEntities. It passes the event's entity, plus the source's attacker for hurt,
 * attack and damage events, so later listeners of that event on the same thread see only those
 * entities. mergeGhosts then appends the active entries GhostModifierCache yields for each tracked
 * UUID at that time. register and unregister pass straight through to GhostModifierCache. On the
 * client, the start of each tick resets the state to the local player.
 */
package teldera.patch.tconstruct.armorex.respchain.logic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import teldera.patch.tconstruct.armorex.cache.both.GhostModifierCache;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;

/**
 * 鬼魂修饰符系统：生命周期管理 + 合并活跃实体的鬼魂层。
 * <p>
 * 合并功能集中在 {@link #mergeGhosts}，活跃实体通过 {@code ThreadLocal} 记录。
 */
@Mod.EventBusSubscriber(modid = "tconarmorex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EntityModifierHandler {

    /**
     * 当前线程中鬼魂修饰符生效的实体集合。
     * 在各事件开始时重置。
     */
    private static final ThreadLocal<Set<UUID>> ACTIVE_ENTITIES = ThreadLocal.withInitial(HashSet::new);

    /**
     * Game time captured by the last handler on this thread, narrowed to int by the handlers'
     * casts. It stays 0 on a thread where no handler has run, and mergeGhosts passes it to
     * GhostModifierCache as the current time.
     */
    private static final ThreadLocal<Integer> GAME_TIME = ThreadLocal.withInitial(() -> 0);

    private EntityModifierHandler() {}

    // ── 公共API（委托到缓存） ───────────────────────────────────────

    public static void register(LivingEntity entity, ModifierId id, int level,
                                boolean showTooltip) {
        GhostModifierCache.register(entity, id, level, showTooltip);
    }

    public static void unregister(LivingEntity entity, ModifierId id, int level) {
        GhostModifierCache.unregister(entity, id, level);
    }

    /**
     * Replaces rather than extends this thread's active set: entries from a previous event are
     * dropped, null UUIDs are skipped and duplicates collapse. An entity that is its own attacker
     * therefore ends up as a single entry.
     */
    public static void resetEntities(UUID... entities) {
        Set<UUID> set = ACTIVE_ENTITIES.get();
        set.clear();
        for (UUID e : entities) {
            if (e != null) set.add(e);
        }
    }

    /**
     * Appends ghost entries for every active entity to target, which must be mutable, and reports
     * whether anything was added by comparing sizes. Example: target holds 3 entries and the two
     * active UUIDs yield 1 and 2 entries, so size becomes 6 and the result is true. With no active
     * entities it returns false without touching the list.
     */
    public static boolean mergeGhosts(List<ModifierEntry> target) {
        Set<UUID> active = ACTIVE_ENTITIES.get();
        if (active.isEmpty()) return false;
        int now = GAME_TIME.get();
        int before = target.size();
        for (UUID uuid : active) {
            GhostModifierCache.forEachActive(uuid, now, view -> target.add(view.entry()));
        }
        return target.size() > before;
    }

    // ── 事件处理：按最高优先级捕获 ──────────────────────────────────────

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHurtHigh(LivingHurtEvent event) {
        // Time is stamped before resetEntities so both pieces of thread state describe this event
        // when a later listener calls mergeGhosts.
        GAME_TIME.set((int) event.getEntity().m_9236_().m_46467_());
        List<UUID> uuids = new ArrayList<>();
        uuids.add(event.getEntity().m_20148_());
        Entity attacker = event.getSource().m_7639_();
        // When m_7639_() returns null, only the hurt entity is tracked.
        if (attacker != null) uuids.add(attacker.m_20148_());
        resetEntities(uuids.toArray(new UUID[0]));
    }

    /**
     * Same capture as for hurt events, repeated at the attack stage so listeners there also see
     * both target and attacker.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttackHigh(LivingAttackEvent event) {
        GAME_TIME.set((int) event.getEntity().m_9236_().m_46467_());
        List<UUID> uuids = new ArrayList<>();
        uuids.add(event.getEntity().m_20148_());
        Entity attacker = event.getSource().m_7639_();
        if (attacker != null) uuids.add(attacker.m_20148_());
        resetEntities(uuids.toArray(new UUID[0]));
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDamageHigh(LivingDamageEvent event) {
        GAME_TIME.set((int) event.getEntity().m_9236_().m_46467_());
        List<UUID> uuids = new ArrayList<>();
        uuids.add(event.getEntity().m_20148_());
        Entity attacker = event.getSource().m_7639_();
        if (attacker != null) uuids.add(attacker.m_20148_());
        resetEntities(uuids.toArray(new UUID[0]));
    }

    /**
     * Player-driven and shield events track a single entity, the one the event is about.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBreakSpeedHigh(PlayerEvent.BreakSpeed event) {
        GAME_TIME.set((int) event.getEntity().m_9236_().m_46467_());
        resetEntities(event.getEntity().m_20148_());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingTickHigh(LivingEvent.LivingTickEvent event) {
        // Fires for every living entity each tick, so between other events the active set follows
        // whichever entity ticked last on this thread.
        GAME_TIME.set((int) event.getEntity().m_9236_().m_46467_());
        resetEntities(event.getEntity().m_20148_());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteractHigh(PlayerInteractEvent.EntityInteract event) {
        GAME_TIME.set((int) event.getEntity().m_9236_().m_46467_());
        resetEntities(event.getEntity().m_20148_());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlockHigh(PlayerInteractEvent.RightClickBlock event) {
        GAME_TIME.set((int) event.getEntity().m_9236_().m_46467_());
        resetEntities(event.getEntity().m_20148_());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttackEntityHigh(AttackEntityEvent event) {
        GAME_TIME.set((int) event.getEntity().m_9236_().m_46467_());
        resetEntities(event.getEntity().m_20148_());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickBlockHigh(PlayerInteractEvent.LeftClickBlock event) {
        GAME_TIME.set((int) event.getEntity().m_9236_().m_46467_());
        resetEntities(event.getEntity().m_20148_());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onShieldBlockHigh(ShieldBlockEvent event) {
        GAME_TIME.set((int) event.getEntity().m_9236_().m_46467_());
        resetEntities(event.getEntity().m_20148_());
    }

    // ── 客户端：每 tick 开始时重置 ────────────────────────────────────────

    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the START phase resets, so the state is in place before the rest of that client
        // tick runs.
        if (event.phase == TickEvent.Phase.START) {
            // Lightweight: just reset active entities and update game time.
            LocalPlayer player = Minecraft.m_91087_().f_91074_;
            // With no local player, the previous thread state is left as it was.
            if (player != null) {
                GAME_TIME.set((int) player.m_9236_().m_46467_());
                resetEntities(player.m_20148_());
            }
        }
    }
}
