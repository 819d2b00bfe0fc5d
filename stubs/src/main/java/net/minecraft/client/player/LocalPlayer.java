// Plain stand-in for net.minecraft.client.player.LocalPlayer (Minecraft).
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The client's mirror of the player, in the client level. */
public class LocalPlayer extends Player {
    public LocalPlayer(Level clientLevel, UUID uuid) {
        super(clientLevel, uuid);
    }
}
