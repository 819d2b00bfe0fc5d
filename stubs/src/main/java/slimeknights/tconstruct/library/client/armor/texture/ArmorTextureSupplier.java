// Plain stand-in for slimeknights.tconstruct.library.client.armor.texture.ArmorTextureSupplier (Tinkers' Construct).
package slimeknights.tconstruct.library.client.armor.texture;

import com.google.gson.JsonObject;

/** One layer of an armor model: where its texture comes from. */
public interface ArmorTextureSupplier {
    /** The layer as written to an armor model file, with its "type". */
    JsonObject toJson();
}
