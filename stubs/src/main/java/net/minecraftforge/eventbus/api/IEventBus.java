// Plain stand-in for net.minecraftforge.eventbus.api.IEventBus (Forge).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object registers its instance {@link SubscribeEvent} methods, a Class its static ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** @return true when the event is cancelable and was cancelled */
    boolean post(Event event);
}
