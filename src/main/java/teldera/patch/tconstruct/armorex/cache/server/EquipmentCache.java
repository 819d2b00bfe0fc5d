/*
 * Keeps one CachedEquipmentContext per living entity, keyed by UUID, in two static maps. Players
 * go into an unbounded map whose entries persist until removed explicitly, while other entities go
 * into an access-ordered LinkedHashMap capped at 63 entries. getOrCreate builds a context lazily,
 * get only peeks and may return null, and the remove methods drop entries.
 */
package teldera.patch.tconstruct.armorex.cache.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import teldera.patch.tconstruct.armorex.respchain.contexts.CachedEquipmentContext;

public final class EquipmentCache {
    private static final int MAX_ENTITY_CACHE = 63;

    private static final Map<UUID, CachedEquipmentContext> PLAYER_CACHE = new HashMap<>();

    // 实体缓存，LRU 淘汰
    private static final Map<UUID, CachedEquipmentContext> ENTITY_CACHE =
            new LinkedHashMap<>(MAX_ENTITY_CACHE + 18, 0.8f, true) {
                // Initial capacity 81 with load factor 0.8 gives a resize threshold of 64.8, so
                // the map never rehashes while it holds at most 63 entries.
                @Override
                protected boolean removeEldestEntry(Map.Entry<UUID, CachedEquipmentContext> eldest) {
                    // Because the map is access-ordered, get and computeIfAbsent both refresh an
                    // entry, and inserting the 64th distinct entity evicts the one left untouched
                    // longest.
                    return size() > MAX_ENTITY_CACHE;
                }
            };

    private EquipmentCache() {}

    public static CachedEquipmentContext getOrCreate(LivingEntity entity) {
        UUID uuid = entity.m_20148_();
        // The Player test picks the map, and get and remove apply the same test, so an entity is
        // always looked up in the map it was stored in.
        if (entity instanceof Player) {
            return PLAYER_CACHE.computeIfAbsent(uuid, k -> new CachedEquipmentContext(entity));
        } else {
            return ENTITY_CACHE.computeIfAbsent(uuid, k -> new CachedEquipmentContext(entity));
        }
    }

    @Nullable
    public static CachedEquipmentContext get(LivingEntity entity) {
        if (entity instanceof Player) {
            return PLAYER_CACHE.get(entity.m_20148_());
        } else {
            return ENTITY_CACHE.get(entity.m_20148_());
        }
    }

    public static void remove(LivingEntity entity) {
        UUID uuid = entity.m_20148_();
        if (entity instanceof Player) {
            PLAYER_CACHE.remove(uuid);
        } else {
            ENTITY_CACHE.remove(uuid);
        }
    }

    /**
     * Touches only the player map, for callers that have a UUID but no entity object.
     */
    public static void removePlayerByUUID(UUID uuid) {
        PLAYER_CACHE.remove(uuid);
    }
}
