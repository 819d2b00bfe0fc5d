// Plain stand-in for net.minecraft.server.level.ServerPlayer (Minecraft).
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** gameMode */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
    /**
     * Built here with no arguments; in Minecraft the server's player list supplies each player's
     * advancements.
     */
    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid) {
        super(level, uuid);
        this.f_8924_ = server;
    }

    /** getAdvancements */
    public PlayerAdvancements m_8960_() {
        return advancements;
    }
}
