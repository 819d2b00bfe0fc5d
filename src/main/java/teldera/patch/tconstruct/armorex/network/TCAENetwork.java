/*
 * Owns the mod's single network channel and registers three message types on it, each with its own
 * encode, decode and handle methods.
 */
package teldera.patch.tconstruct.armorex.network;

import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import teldera.patch.tconstruct.armorex.TCAE;

public class TCAENetwork {

    /**
     * Client and server each accept the other only when the reported version equals this string.
     * Changing it therefore makes builds with different values refuse each other.
     */
    private static final String PROTOCOL_VERSION = "1";
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            TCAE.get("network"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );
    /**
     * Incremented after each registration, so the three messages get ids 0, 1 and 2 in call order.
     * Both sides must register in the same order, because ids come from the sequence and not from
     * the message class.
     */
    private static int packetId;

    public static void register() {
        INSTANCE.registerMessage(
                packetId++,
                SuppressHurtSoundPacket.class,
                SuppressHurtSoundPacket::encode,
                SuppressHurtSoundPacket::decode,
                SuppressHurtSoundPacket::handle);
        INSTANCE.registerMessage(
                packetId++,
                SyncPersistentDataPacket.class,
                SyncPersistentDataPacket::encode,
                SyncPersistentDataPacket::decode,
                SyncPersistentDataPacket::handle);
        INSTANCE.registerMessage(
                packetId++,
                SyncGhostModifiersPacket.class,
                SyncGhostModifiersPacket::encode,
                SyncGhostModifiersPacket::decode,
                SyncGhostModifiersPacket::handle);
    }
}
