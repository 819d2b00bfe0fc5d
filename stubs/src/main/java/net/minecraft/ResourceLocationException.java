// Plain stand-in for net.minecraft.ResourceLocationException (Minecraft).
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) {
        super(message);
    }
}
