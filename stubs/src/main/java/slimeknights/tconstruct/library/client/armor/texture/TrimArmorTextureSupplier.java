// Plain stand-in for slimeknights.tconstruct.library.client.armor.texture.TrimArmorTextureSupplier (Tinkers' Construct).
package slimeknights.tconstruct.library.client.armor.texture;

import com.google.gson.JsonObject;

/** The layer showing the armor trim. */
public enum TrimArmorTextureSupplier implements ArmorTextureSupplier {
    INSTANCE;

    @Override
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "tconstruct:trim");
        return json;
    }
}
