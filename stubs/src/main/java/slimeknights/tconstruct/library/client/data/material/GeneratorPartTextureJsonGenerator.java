// Plain stand-in for slimeknights.tconstruct.library.client.data.material.GeneratorPartTextureJsonGenerator (Tinkers' Construct).
package slimeknights.tconstruct.library.client.data.material;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

/** Writes assets/&lt;modId&gt;/tinkering/generator_part_textures.json: {"replace": false, "parts": [{"sprite", "statType": [..]}]}. */
public class GeneratorPartTextureJsonGenerator implements DataProvider {
    private final PackOutput packOutput;
    private final String modId;
    private final AbstractPartSpriteProvider spriteProvider;

    public GeneratorPartTextureJsonGenerator(PackOutput packOutput, String modId, AbstractPartSpriteProvider spriteProvider) {
        this.packOutput = packOutput;
        this.modId = modId;
        this.spriteProvider = spriteProvider;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        JsonArray parts = new JsonArray();
        for (AbstractPartSpriteProvider.PartSpriteInfo sprite : spriteProvider.getSprites()) {
            JsonObject part = new JsonObject();
            part.addProperty("sprite", sprite.path().toString());
            JsonArray stats = new JsonArray();
            sprite.statTypes().stream().map(Object::toString).sorted().forEach(stats::add);
            part.add("statType", stats);
            parts.add(part);
        }
        JsonObject json = new JsonObject();
        json.addProperty("replace", false);
        json.add("parts", parts);
        return DataProvider.saveStable(cache, json, packOutput.m_245114_().resolve("assets/" + modId + "/tinkering/generator_part_textures.json"));
    }

    @Override
    public String m_6055_() { return "Generator Part Texture JSON: " + modId; }
}
