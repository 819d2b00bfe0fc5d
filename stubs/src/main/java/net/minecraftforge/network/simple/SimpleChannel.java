// Plain stand-in for net.minecraftforge.network.simple.SimpleChannel (Forge).
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.Server;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Messages by index; a sent message is encoded, then decoded and handled by the receiving side, in process. */
public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    /** The messages the client got, as decoded there, in order (the host's record, as levels record sounds). */
    public final List<Object> received = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (index < 0 || index > 255 || byIndex.containsKey(index) || byType.containsKey(type))
            throw new IllegalArgumentException("Bad or duplicate message " + index + " " + type + " on " + name);
        Message<M> message = new Message<>(index, type, encoder, decoder, handler);
        byIndex.put(index, message);
        byType.put(type, message);
    }

    /** Server to client: each connected player the target chooses gets the message on its client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Each message is encoded, decoded and handled at once on the calling thread, and only the
        // player whose client runs in this process can receive it. Forge instead sends the packet
        // over each chosen player's connection and handles it on the receiving side.
        for (ServerPlayer player : Server.connectedPlayers())
            if (target.sendsTo(player)) receive(encode(message));
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        Message<M> codec = (Message<M>) byType.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(codec.index);
        codec.encoder.accept(message, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buf) {
        Message<M> codec = (Message<M>) byIndex.get(buf.readByte() & 0xFF);
        M message = codec.decoder.apply(buf);
        if (buf.readableBytes() > 0)
            throw new IllegalStateException("Message " + codec.type.getName() + " on " + name + " left " + buf.readableBytes() + " bytes unread");
        received.add(message);
        NetworkEvent.Context context = new NetworkEvent.Context();
        codec.handler.accept(message, () -> context);
    }
}
