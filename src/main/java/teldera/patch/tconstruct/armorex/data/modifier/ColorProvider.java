/*
 * Builds a fixed JSON table that maps modifier keys to hex color strings and writes it to
 * assets/tconarmorex/mantle/colors.json. m_213708_ builds the JSON, serializes it, and passes the
 * bytes with their SHA-1 hash to the cache. It then returns an already-completed future, so all
 * work happens synchronously in that call.
 */
package teldera.patch.tconstruct.armorex.data.modifier;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Nonnull;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import teldera.patch.tconstruct.armorex.util.JsonBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ColorProvider implements DataProvider {
	private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ColorProvider");
	/**
	 * Shared serializer: output is indented, and HTML escaping is off, so characters such as < or
	 * & in strings are written literally.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	private final PackOutput output;

	public ColorProvider(PackOutput output) {
		this.output = output;
	}

	@Override
	@Nonnull
	public CompletableFuture<?> m_213708_(@Nonnull CachedOutput cache) {
		// Several keys share one color. For example, guarding, plating and hardening all map to
		// #C4D6AE.
		JsonObject json = JsonBuilder
				.object()
				.object("modifier.tconarmorex")
				.add("cushion", "#C9D2CF")
				.add("tanned", "#C65C35")
				.add("guarding", "#C4D6AE")
				.add("plating", "#C4D6AE")
				.add("hardening", "#C4D6AE")
				.add("crystal_lattice", "#C687BD")
				.add("crystalizing", "#C687BD")
				.add("crystal_solidity", "#C687BD")

				.add("totem", "#7E6059")
				.add("recurrence", "#60496b")
				.add("momentum", "#60496b")
				.add("malleability", "#8FBC8F")

				.add("voracity", "#9261CC")
				.add("voracity_melee", "#9261CC")
				.add("insatiability", "#9261CC")

				.add("melee_defense", "#9261CC")
				.add("projectile_defense", "#60496B")
				.add("blast_defense", "#236C45")
				.add("physics_defense", "#4C4143")
				.end()
				.end()
				.get();
		try {
			Path path = output.m_245114_().resolve("assets/tconarmorex/mantle/colors.json");
			// Creates the parent folders before the bytes are handed to the cache.
			Files.createDirectories(path.getParent());

			byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
			// The hash is computed from the same byte array being written.
			cache.m_213871_(path, bytes, Hashing.sha1().hashBytes(bytes));

			LOGGER.info("Generated colors: assets/{}/mantle/colors.json", "tconarmorex");
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so it surfaces from this call rather than through
			// the returned future.
			throw new RuntimeException("Failed to generate colors.json", e);
		}
		return CompletableFuture.completedFuture(null);
	}

	@Nonnull
	@Override
	public String m_6055_() {
		// Fixed label returned by m_6055_.
		return "TCAE Modifier Colors";
	}
}
