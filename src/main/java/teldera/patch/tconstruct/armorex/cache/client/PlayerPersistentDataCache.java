/*
 * Holds expiring float values under string keys, per player UUID, along with a set of keys marked
 * for broadcast. put creates or overwrites an entry, and getView reads it at a given game time.
 * mark flags a key; syncFromPlayer later consumes that player's flags, reads each key's "_data"
 * compound from TConstruct persistent data, and sends one SyncPersistentDataPacket per key to the
 * player and to everyone tracking them. remove clears both maps for a player.
 */
package teldera.patch.tconstruct.armorex.cache.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

import teldera.patch.tconstruct.armorex.cache.both.PersistentDataKeyCache;
import teldera.patch.tconstruct.armorex.mechanism.ExpiringValue;
import teldera.patch.tconstruct.armorex.network.SyncPersistentDataPacket;
import teldera.patch.tconstruct.armorex.network.TCAENetwork;

import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;

public class PlayerPersistentDataCache {
    private static final Map<UUID, Map<String, ExpiringValue>> CLIENT_CACHE = new HashMap<>();
    private static final Map<UUID, Set<String>> MARKER = new HashMap<>();

    private PlayerPersistentDataCache() {}

    public static void put(UUID playerId, String key, float value, int expiry) {
        CLIENT_CACHE.computeIfAbsent(playerId, k -> new HashMap<>())
                .computeIfAbsent(key, k -> new ExpiringValue())
                .update(value, expiry);
    }

    @Nullable
    public static ExpiringValue.FloatView getView(UUID playerId, String key, long gameTime) {
        Map<String, ExpiringValue> playerCache = CLIENT_CACHE.get(playerId);
        // Returns null when either the player or the key has no entry.
        if (playerCache == null) return null;
        ExpiringValue value = playerCache.get(key);
        return (value != null) ? value.getView(gameTime) : null;
    }

    public static void mark(UUID uuid, String key) {
        MARKER.computeIfAbsent(uuid, k -> new HashSet<>()).add(key);
    }

    public static void remove(UUID uuid) {
        CLIENT_CACHE.remove(uuid);
        MARKER.remove(uuid);
    }

    /**
     *  如果标记存在从指定玩家的 {@link slimeknights.tconstruct.library.tools.nbt.ModDataNBT TinkerData} 同步到全客户端
     *
     *  @param player ServerPlayer
     */
    public static void syncFromPlayer(Player player) {
        if (player.m_9236_().f_46443_)
            return;

        UUID uuid = player.m_20148_();

        // The marks are removed rather than just read, so each mark causes at most one broadcast,
        // and a key must be marked again to be sent again. A player with no marks costs nothing
        // here.
        Set<String> keys = MARKER.remove(uuid);
        // 不需要广播
        if (keys == null)
            return;

        ModDataNBT eData = PersistentDataCapability.getOrWarn(player);

        for (String key : keys) {
            // key_data
            ResourceLocation dataKey = PersistentDataKeyCache.get(key).withSuffix("_data");

            CompoundTag tag = eData.getCompound(dataKey);

            if (tag.m_128456_()) continue;

            // Rebuilds the value and expiry from the stored compound for the packet.
            ExpiringValue ev = ExpiringValue.fromNBT(tag);

            // SyncPersistentDataPacket 元素
            TCAENetwork.INSTANCE.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new SyncPersistentDataPacket(uuid, key, ev.value(), ev.getExpiry())
            );
        }
    }
}
