// Plain stand-in for net.minecraftforge.common.SoundAction (Forge).
package net.minecraftforge.common;

/** A named action that plays a sound (e.g. filling a bucket); equal by name. */
public record SoundAction(String name) {
    public static SoundAction get(String name) {
        // This makes a new instance on each call; Forge keeps one per name.
        return new SoundAction(name);
    }
}
