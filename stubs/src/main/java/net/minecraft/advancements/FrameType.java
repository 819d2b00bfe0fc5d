// Plain stand-in for net.minecraft.advancements.FrameType (Minecraft).
package net.minecraft.advancements;

public enum FrameType {
    TASK, CHALLENGE, GOAL;

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
