// Plain stand-in for net.minecraftforge.forgespi.language.IModFileInfo (Forge).
package net.minecraftforge.forgespi.language;

import net.minecraftforge.forgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();
}
