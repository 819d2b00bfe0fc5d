// Plain stand-in for net.minecraft.server.packs.resources.SimplePreparableReloadListener (Minecraft).
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

/** The stand-in passes a null profiler: nothing here measures time. */
public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    /** prepare */
    protected abstract T m_5944_(ResourceManager manager, ProfilerFiller profiler);

    /** apply */
    protected abstract void m_5787_(T prepared, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public Runnable reload(ResourceManager manager) {
        T prepared = m_5944_(manager, null);
        return () -> m_5787_(prepared, manager, null);
    }
}
