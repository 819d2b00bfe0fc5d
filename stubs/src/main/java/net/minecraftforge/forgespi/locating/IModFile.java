// Plain stand-in for net.minecraftforge.forgespi.locating.IModFile (Forge).
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    /** The path of a resource inside the mod file (which may not exist). */
    Path findResource(String... path);
}
