/*
 * Tracks a level and expiry for each ghost modifier id, per entity UUID. On the server, register
 * and unregister change a level by a delta and, for a ServerPlayer whose entry reports a change,
 * send that player a REGISTER or UNREGISTER packet. On the client, apply and removeGhost copy
 * those packets into the same maps. forEachActive prunes entries with a non-positive level while
 * handing the rest to a callback.
 */
package teldera.patch.tconstruct.armorex.cache.both;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.PacketDistributor;

import teldera.patch.tconstruct.armorex.network.SyncGhostModifiersPacket;
import teldera.patch.tconstruct.armorex.network.TCAENetwork;
import teldera.patch.tconstruct.armorex.respchain.GhostModifierEntry;

import slimeknights.tconstruct.library.modifiers.ModifierId;

/**
 *  用于网络传输, 静态缓存的 `GhostModifierEntry`; 单人游戏中服务端与客户端线程共用, 故为并发映射
 */
public final class GhostModifierCache {
    private static final Map<UUID, Map<ModifierId, GhostModifierEntry>> GHOST_ENTRIES = new ConcurrentHashMap<>();

    private GhostModifierCache() {}

    public static void register(LivingEntity host, ModifierId id, int value, boolean tooltip) {
        UUID uuid = host.m_20148_();
        // Creates the inner map and the entry on first use. The tooltip flag passed here applies
        // only to a newly created entry, which is why the assignment below is needed.
        GhostModifierEntry entry = GHOST_ENTRIES.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(id, k -> new GhostModifierEntry(k, tooltip));
        entry.showTooltip = tooltip;

        // 实时同步
        if (entry.update(entry.level() + value, -1) && host instanceof ServerPlayer player) {
            TCAENetwork.INSTANCE.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new SyncGhostModifiersPacket(uuid, id, entry.level(), entry.getExpiry(), tooltip, SyncGhostModifiersPacket.REGISTER)
            );
        }
    }

    /**
     * Returns without effect when the entity or the modifier was never registered. Otherwise it
     * subtracts value, and once the level reaches 0 or less it removes the entry even if no packet
     * was sent; the entity's inner map stays in place even when empty.
     */
    public static void unregister(LivingEntity entity, ModifierId id, int value) {
        UUID uuid = entity.m_20148_();

        Map<ModifierId, GhostModifierEntry> map = GHOST_ENTRIES.get(uuid);
        if (map == null)
            return;
        GhostModifierEntry entry = map.get(id);

        if (entry == null)
            return;

        if (entry.updateValue(entry.level() - value) && entity instanceof ServerPlayer player) {
            // A non-positive level tells the client to drop its copy. A remaining level, for
            // example 3 minus 1 leaving 2, is sent again as REGISTER.
            if (entry.level() <= 0) {
                TCAENetwork.INSTANCE.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new SyncGhostModifiersPacket(uuid, id, 0, 0, entry.showTooltip, SyncGhostModifiersPacket.UNREGISTER)
                );
            } else {
                TCAENetwork.INSTANCE.send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new SyncGhostModifiersPacket(uuid, id, entry.level(), entry.getExpiry(), entry.showTooltip, SyncGhostModifiersPacket.REGISTER)
                );
            }
        }
        // 为 0 自动删除
        if (entry.level() <= 0)
            map.remove(id);
    }

    /**
     *  客户端使用, 同步 `GhostModifierEntry`
     */
    public static void apply(UUID uuid, ModifierId id, int level, int expiry, boolean showTooltip) {
        // An existing entry keeps its original showTooltip flag; only a newly created entry takes
        // the packet's value.
        GHOST_ENTRIES.computeIfAbsent(uuid, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(id, k -> new GhostModifierEntry(k, showTooltip))
                .update(level, expiry);
    }

    /**
     *  客户端使用, 当修饰符条目被移除时删除客户端的缓存
     */
    public static void removeGhost(UUID uuid, ModifierId id) {
        Map<ModifierId, GhostModifierEntry> map = GHOST_ENTRIES.get(uuid);

        if (map != null)
            map.remove(id);
    }

    public static void forEachActive(UUID uuid, long gameTime, Consumer<GhostModifierEntry.ModifierEntryView> callback) {
        // Narrows the game time to int and delegates.
        forEachActive(uuid, (int) gameTime, callback);
    }

    /**
     * 遍历所有有效的 `GhostModifierEntry` 并调用回调函数
     */
    public static void forEachActive(UUID uuid, int gameTime, Consumer<GhostModifierEntry.ModifierEntryView> callback) {
        Map<ModifierId, GhostModifierEntry> map = GHOST_ENTRIES.get(uuid);
        if (map == null) return;
        // Entries are removed through the iterator, which the concurrent map supports during
        // traversal, so pruning and callbacks happen in one pass.
        Iterator<Map.Entry<ModifierId, GhostModifierEntry>> it = map.entrySet().iterator();
        // 迭代删除, 并将修饰符实例的当前数据通过回调函数提交
        while (it.hasNext()) {
            GhostModifierEntry entry = it.next().getValue();
            GhostModifierEntry.ModifierEntryView view = entry.getView(gameTime);
            if (view.level() <= 0) {
                it.remove();
                continue;
            }

            callback.accept(view);
        }
    }

    public static void remove(UUID uuid) {
        GHOST_ENTRIES.remove(uuid);
    }
}
