// Plain stand-in for net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent (Forge).
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public abstract class ParallelDispatchEvent extends Event {
    /** Work for the main thread; the stand-in loads on one thread, so it runs now. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
