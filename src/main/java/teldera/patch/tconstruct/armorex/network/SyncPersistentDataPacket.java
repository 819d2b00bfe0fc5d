/*
 * Sends one keyed float value with an expiry for a player. On receipt, the handler stores it with
 * PlayerPersistentDataCache.put, running on the main thread and only on the client side.
 */
package teldera.patch.tconstruct.armorex.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import teldera.patch.tconstruct.armorex.cache.client.PlayerPersistentDataCache;

public class SyncPersistentDataPacket {

    private final UUID playerId;
    private final String key;
    private final float value;
    private final int expiry;

    public SyncPersistentDataPacket(UUID playerId, String key, float value, int expiry) {
        this.playerId = playerId;
        this.key = key;
        this.value = value;
        this.expiry = expiry;
    }

    public static void encode(SyncPersistentDataPacket msg, FriendlyByteBuf buf) {
        // Write order is player id, key, value, expiry, and decode reads the fields back in that
        // order. Changing one side without the other corrupts the read.
        buf.m_130077_(msg.playerId);
        buf.m_130070_(msg.key);
        buf.writeFloat(msg.value);
        buf.writeInt(msg.expiry);
    }

    public static SyncPersistentDataPacket decode(FriendlyByteBuf buf) {
        return new SyncPersistentDataPacket(
                buf.m_130259_(),
                buf.m_130277_(),
                buf.readFloat(),
                buf.readInt());
    }

    public static void handle(
            SyncPersistentDataPacket msg,
            Supplier<NetworkEvent.Context> ctx) {
        // Nothing happens on a dedicated server, because the DistExecutor call only runs on the
        // client dist.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        () -> PlayerPersistentDataCache.put(
                                msg.playerId, msg.key, msg.value, msg.expiry)));
        ctx.get().setPacketHandled(true);
    }
}
