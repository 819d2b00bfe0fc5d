// Plain stand-in for net.minecraft.server.packs.resources.PreparableReloadListener (Minecraft).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Stand-in host entry: load from the served resources now, in this thread (prepare, then apply). */
    void reload(ResourceManager manager);
}
