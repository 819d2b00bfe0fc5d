// Plain stand-in for net.minecraft.data.DataProvider (Minecraft).
package net.minecraft.data;

import com.google.common.hash.Hashing;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

public interface DataProvider {
    /** run */
    CompletableFuture<?> m_213708_(CachedOutput output);

    /** getName */
    String m_6055_();

    /** saveStable: pretty JSON (2-space indent) written through the cache. */
    static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
        return CompletableFuture.runAsync(() -> {
            // Keys keep insertion order here, while Minecraft's saveStable sorts object keys
            // before writing.
            byte[] bytes = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                    .toJson(json).getBytes(StandardCharsets.UTF_8);
            try {
                output.m_213871_(path, bytes, Hashing.sha1().hashBytes(bytes));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        });
    }
}
