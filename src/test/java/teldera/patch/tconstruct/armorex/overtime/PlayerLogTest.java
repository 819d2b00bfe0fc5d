package teldera.patch.tconstruct.armorex.overtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ArmorItem;
import net.minecraftforge.fml.loading.Server;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.cache.client.PlayerPersistentDataCache;
import teldera.patch.tconstruct.armorex.cache.server.EquipmentCache;
import teldera.patch.tconstruct.armorex.mechanism.ExpiringValue;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;

/**
 * PlayerLogHandler: logout clears the player's caches (equipment, synced data, ghost modifiers); login runs the worn
 * pieces' PLAYER_LOGIN hooks (voracity's tooltip module marks its value on the player for sync).
 */
class PlayerLogTest {
    private static final String KEY = "tconarmorex:voracity";

    private static float stored(ServerPlayer player) {
        // Reads the server-side persistent data through its view at the current game time.
        return ExpiringValue.fromNBT(PersistentDataCapability.getOrWarn(player).getCompound(TCAE.get("voracity_data")))
                .getView(player.m_9236_().m_46467_()).value();
    }

    private static ExpiringValue.FloatView synced(UUID uuid) {
        // The client cache's view for this UUID at the current game time; null when the cache
        // holds nothing for it.
        return PlayerPersistentDataCache.getView(uuid, KEY, TestWorld.level().m_46467_());
    }

    @Test
    void logoutClearsCachesAndLoginMarksWornDataForSync() {
        ServerPlayer player = Server.login("OvertimeLog");
        // Far from the other test players, so only this player's own mark can cause a sync.
        player.m_6034_(-7000, 64, 0);
        Overtime.wear(player, TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.CHESTPLATE, "voracity", 1));
        // The hit gives voracity a value to store and mark.
        Overtime.zombieHit(player, 6);
        TestWorld.tick(1); // the hit marked the value: synced though nothing else is near
        float value = stored(player);
        assertTrue(value > 0);
        assertEquals(value, synced(player.m_20148_()).value());
        assertNotNull(EquipmentCache.get(player));

        Server.logout(player);
        assertNull(EquipmentCache.get(player));
        assertNull(synced(player.m_20148_()));
        // The old player object still carries the same UUID, and the ghost cache is read by UUID.
        assertEquals(0, EquipmentChangeTest.ghost(player));

        ServerPlayer back = Server.login("OvertimeLog");
        // Logging in again under the same name gives the same UUID, so any cache entry that logout
        // left behind would show up here.
        assertEquals(player.m_20148_(), back.m_20148_());
        // The persistent data survives logout; only the caches were cleared.
        assertEquals(value, stored(back));
        TestWorld.tick(1);
        // nothing changed the value: only the login hook's mark sends it again
        assertNotNull(synced(back.m_20148_()));
        assertEquals(value, synced(back.m_20148_()).value());
        // the piece put back on attaches its ghost once, not on top of the one from before
        assertEquals(1, EquipmentChangeTest.ghost(back));
        Server.logout(back);
    }
}
