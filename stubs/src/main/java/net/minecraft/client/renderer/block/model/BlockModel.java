// Plain stand-in for net.minecraft.client.renderer.block.model.BlockModel (Minecraft).
package net.minecraft.client.renderer.block.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;

/** A model file as read; no baking in the stand-in. */
public class BlockModel {
    public final JsonObject json;

    private BlockModel(JsonObject json) { this.json = json; }

    /** fromStream */
    public static BlockModel m_111461_(Reader reader) {
        return new BlockModel(JsonParser.parseReader(reader).getAsJsonObject());
    }
}
