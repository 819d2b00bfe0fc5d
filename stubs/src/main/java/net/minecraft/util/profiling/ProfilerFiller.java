// Plain stand-in for net.minecraft.util.profiling.ProfilerFiller (Minecraft).
package net.minecraft.util.profiling;

/** Only a parameter type here: reload listeners get a null profiler, nothing measures time. */
public interface ProfilerFiller {
}
