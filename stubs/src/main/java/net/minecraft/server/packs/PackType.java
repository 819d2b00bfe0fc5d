// Plain stand-in for net.minecraft.server.packs.PackType (Minecraft).
package net.minecraft.server.packs;

public enum PackType {
    CLIENT_RESOURCES("assets"), SERVER_DATA("data");

    private final String directory;

    PackType(String directory) { this.directory = directory; }

    /** Top folder of this kind inside a pack root. */
    public String getDirectory() { return directory; }
}
