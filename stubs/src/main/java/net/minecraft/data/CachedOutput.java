// Plain stand-in for net.minecraft.data.CachedOutput (Minecraft).
package net.minecraft.data;

import com.google.common.hash.HashCode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public interface CachedOutput {
    /** Writes the file unless it already holds these bytes (the stand-in cache: compare with what is on disk). */
    CachedOutput DISK = (path, bytes, hash) -> {
        if (Files.isRegularFile(path) && Arrays.equals(Files.readAllBytes(path), bytes)) return;
        Files.createDirectories(path.getParent());
        Files.write(path, bytes);
    };

    /** writeIfNeeded */
    void m_213871_(Path path, byte[] bytes, HashCode hash) throws IOException;
}
