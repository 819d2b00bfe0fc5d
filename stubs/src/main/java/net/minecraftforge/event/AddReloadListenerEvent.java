// Plain stand-in for net.minecraftforge.event.AddReloadListenerEvent (Forge).
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraftforge.eventbus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** The listeners added, in order; the server runs them after its own. */
    public List<PreparableReloadListener> getListeners() {
        // This is the live list; Forge returns an immutable copy.
        return listeners;
    }
}
