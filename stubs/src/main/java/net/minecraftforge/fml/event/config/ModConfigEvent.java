// Plain stand-in for net.minecraftforge.fml.event.config.ModConfigEvent (Forge).
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.config.ModConfig;

/** Its listeners read their config values again (no one asks which config it was). */
public abstract class ModConfigEvent extends Event {
    public static class Loading extends ModConfigEvent {
        public Loading(ModConfig config) {
        }
    }
}
