// Plain stand-in for net.minecraft.client.multiplayer.ClientLevel (Minecraft): only named as a type by particles.
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
