// Plain stand-in for net.minecraft.server.packs.resources.PreparableReloadListener (Minecraft).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Stand-in host entry: prepares from the served resources now and returns the apply step, run once every listener has prepared. */
    Runnable reload(ResourceManager manager);
}
