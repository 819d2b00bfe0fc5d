// Plain stand-in for net.minecraft.util.profiling.ProfilerFiller (Minecraft).
package net.minecraft.util.profiling;

/** Profiling sections; the stand-in only ever uses the inactive (no-op) profiler. */
public interface ProfilerFiller {
    /** push */
    void m_6180_(String name);

    /** pop */
    void m_7238_();
}
