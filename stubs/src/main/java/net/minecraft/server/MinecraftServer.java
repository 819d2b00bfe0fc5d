// Plain stand-in for net.minecraft.server.MinecraftServer (Minecraft).
package net.minecraft.server;

public class MinecraftServer {
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    /** getAdvancements */
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }
}
