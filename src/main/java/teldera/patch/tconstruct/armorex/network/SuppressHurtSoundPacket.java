/*
 * Network message that carries one entity id as a single int. On receipt it queues work that
 * passes the id to HurtSoundHandler.markRemote, and it does so only on the client side.
 */
package teldera.patch.tconstruct.armorex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import teldera.patch.tconstruct.armorex.mixinhelper.HurtSoundHandler;

public class SuppressHurtSoundPacket {

    private final int entityId;

    public SuppressHurtSoundPacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(SuppressHurtSoundPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
    }

    public static SuppressHurtSoundPacket decode(FriendlyByteBuf buf) {
        return new SuppressHurtSoundPacket(buf.readInt());
    }

    public static void handle(
            SuppressHurtSoundPacket msg,
            Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the call off the network thread onto the main thread. The DistExecutor
        // guard means nothing runs when this is received on a dedicated server.
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                        HurtSoundHandler.markRemote(msg.entityId)));
        ctx.get().setPacketHandled(true);
    }
}
