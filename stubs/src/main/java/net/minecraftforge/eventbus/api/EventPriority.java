// Plain stand-in for net.minecraftforge.eventbus.api.EventPriority (Forge).
package net.minecraftforge.eventbus.api;

/** Listener order: HIGHEST runs first. */
public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
