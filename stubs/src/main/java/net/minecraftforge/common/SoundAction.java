// Plain stand-in for net.minecraftforge.common.SoundAction (Forge).
package net.minecraftforge.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A named action that plays a sound (e.g. filling a bucket); one instance per name. */
public final class SoundAction {
    private static final Map<String, SoundAction> ACTIONS = new ConcurrentHashMap<>();
    private final String name;

    private SoundAction(String name) {
        this.name = name;
    }

    public static SoundAction get(String name) {
        return ACTIONS.computeIfAbsent(name, SoundAction::new);
    }

    @Override
    public String toString() {
        return "SoundAction[" + name + "]";
    }
}
