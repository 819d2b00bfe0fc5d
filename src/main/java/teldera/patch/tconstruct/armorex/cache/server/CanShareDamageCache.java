/*
 * Tracks, per player UUID, a Marker for each modifier that has flagged a share-damage hook, and a
 * symmetric hostility record between pairs of players that ends at a game-tick expiry. Every hook
 * method goes through computeIfAbsent, so even a read leaves an empty player map or a fresh Marker
 * behind until removePlayer drops the player. Hostility is written in both directions with one
 * expiry, but isHostile prunes only the caller's side when it finds the entry expired.
 */
package teldera.patch.tconstruct.armorex.cache.server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import teldera.patch.tconstruct.armorex.TCAEConfig;
import teldera.patch.tconstruct.armorex.mechanism.Marker;

import slimeknights.tconstruct.library.modifiers.ModifierId;

public class CanShareDamageCache {
    //<player,<modifier-id,is-can-share-hook>>
    private static final Map<UUID,Map<ModifierId,Marker>> MODIFIER_MARKS = new HashMap<>();

    public static boolean hasAnyHook(UUID player){
        Map<ModifierId,Marker> hooks = MODIFIER_MARKS.computeIfAbsent(player, r -> new HashMap<>());

        // An empty or freshly created map yields false, since anyMatch over no values is false.
        return hooks.values().stream().anyMatch(Marker::marked);
    }

    public static boolean hasHook(UUID player, ModifierId id){
        Map<ModifierId,Marker> hooks = MODIFIER_MARKS.computeIfAbsent(player, r -> new HashMap<>());

        return hooks.computeIfAbsent(id,i->new Marker()).marked();
    }

    public static void addHook(UUID player, ModifierId id){
        MODIFIER_MARKS.computeIfAbsent(player, r -> new HashMap<>()).computeIfAbsent(id,i->new Marker()).mark();
    }

    public static boolean removeHook(UUID player, ModifierId id){
        return MODIFIER_MARKS.computeIfAbsent(player, r -> new HashMap<>()).computeIfAbsent(id,i->new Marker()).free();
    }

    public static void removePlayer(UUID player){
        MODIFIER_MARKS.remove(player);
    }

    private static final Map<UUID, Map<UUID, Long>> HOSTILITY = new HashMap<>();

    public static void recordHostility(UUID playerA, UUID playerB, long gameTime) {
        // The configured duration is scaled by 20 game ticks per second, so a duration of 10
        // recorded at tick 1000 expires at tick 1200.
        long expiry = gameTime + TCAEConfig.HOSTILITY_DURATION() * 20L;
        HOSTILITY.computeIfAbsent(playerA, k -> new HashMap<>()).put(playerB, expiry);
        HOSTILITY.computeIfAbsent(playerB, k -> new HashMap<>()).put(playerA, expiry);
    }

    public static boolean isHostile(UUID self, UUID other, long gameTime) {
        var sub = HOSTILITY.get(self);
        if (sub == null) return false;
        Long expiry = sub.get(other);
        if (expiry == null) return false;
        // At the expiry tick itself the pair already counts as not hostile; only self's entry is
        // removed here, and the reverse entry stays until it is queried from the other side.
        if (expiry <= gameTime) {
            sub.remove(other);
            if (sub.isEmpty()) HOSTILITY.remove(self);
            return false;
        }
        return true;
    }

    public static void clearHostilityFor(UUID player) {
        // Only this player's own map is dropped; other players' entries pointing at this player
        // remain until they expire and are pruned by isHostile.
        HOSTILITY.remove(player);
    }
}
