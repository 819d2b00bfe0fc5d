// Plain stand-in for net.minecraft.util.profiling.InactiveProfiler (Minecraft).
package net.minecraft.util.profiling;

public final class InactiveProfiler implements ProfilerFiller {
    public static final InactiveProfiler INSTANCE = new InactiveProfiler();

    @Override
    public void m_6180_(String name) {
    }

    @Override
    public void m_7238_() {
    }
}
