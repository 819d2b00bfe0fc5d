// Plain stand-in for net.minecraft.server.packs.repository.PackSource (Minecraft).
package net.minecraft.server.packs.repository;

public record PackSource(String name) {
    /** BUILT_IN */
    public static final PackSource f_10528_ = new PackSource("built-in");
}
