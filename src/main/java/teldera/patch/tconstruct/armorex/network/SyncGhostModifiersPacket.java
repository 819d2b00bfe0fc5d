/*
 * Carries one ghost modifier change for one player. encode and decode move six fields in a fixed
 * order. handle then runs on the main thread, and only on the client. It either applies the
 * modifier, with its level, expiry and tooltip flag, to GhostModifierCache, or removes it by
 * player id and modifier id.
 */
package teldera.patch.tconstruct.armorex.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

import teldera.patch.tconstruct.armorex.cache.both.GhostModifierCache;

import slimeknights.tconstruct.library.modifiers.ModifierId;

public class SyncGhostModifiersPacket {

    /**
     * Values for the action field; the handler only ever compares against REGISTER.
     */
    public static final byte REGISTER   = 0;
    public static final byte UNREGISTER = 1;

    private final UUID playerId;
    private final ModifierId id;
    private final int level;
    private final int expiry;
    private final boolean showTooltip;
    private final byte action;

    public SyncGhostModifiersPacket(
            UUID playerId, ModifierId id,
            int level, int expiry, boolean showTooltip, byte action) {
        this.playerId = playerId;
        this.id = id;
        this.level = level;
        this.expiry = expiry;
        this.showTooltip = showTooltip;
        this.action = action;
    }

    public static void encode(SyncGhostModifiersPacket msg, FriendlyByteBuf buf) {
        // Fields are written in the order player id, modifier id, level, expiry, tooltip flag,
        // action. decode reads them back in exactly this order, so changing one side alone
        // misreads every field after the change.
        buf.m_130077_(msg.playerId);
        buf.m_130085_(msg.id);
        buf.writeInt(msg.level);
        buf.writeInt(msg.expiry);
        buf.writeBoolean(msg.showTooltip);
        buf.writeByte(msg.action);
    }

    public static SyncGhostModifiersPacket decode(FriendlyByteBuf buf) {
        return new SyncGhostModifiersPacket(
                buf.m_130259_(), new ModifierId(buf.m_130281_()),
                buf.readInt(), buf.readInt(), buf.readBoolean(), buf.readByte());
    }

    public static void handle(
            SyncGhostModifiersPacket msg,
            Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                        () -> {
                            // Any action other than REGISTER is treated as a removal, not only
                            // UNREGISTER. In that case level, expiry and showTooltip are ignored.
                            if (msg.action == REGISTER) {
                                GhostModifierCache.apply(
                                        msg.playerId, msg.id,
                                        msg.level, msg.expiry, msg.showTooltip);
                            } else {
                                GhostModifierCache.removeGhost(msg.playerId, msg.id);
                            }
                        }));
        ctx.get().setPacketHandled(true);
    }
}
