// Plain stand-in for net.minecraftforge.network.NetworkEvent (Forge).
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** What a packet handler gets from the side receiving it. */
    public static class Context {
        /** Work for the receiving side's main thread; everything runs on one thread here, so it runs now. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Nothing answers an unhandled packet here. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
