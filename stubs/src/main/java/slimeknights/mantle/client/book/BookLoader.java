// Plain stand-in for slimeknights.mantle.client.book.BookLoader (Mantle).
package slimeknights.mantle.client.book;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** Keeps the contents of the guide books read so far; the stand-in host opens no books, so this stays empty. */
public class BookLoader {
    private static final Map<ResourceLocation, Object> LOADED_BOOKS = new ConcurrentHashMap<>();

    /** Drops every cached book so the next open re-reads it with the new data (done after a datapack sync). */
    public static void resetAllBooks() {
        LOADED_BOOKS.clear();
    }
}
