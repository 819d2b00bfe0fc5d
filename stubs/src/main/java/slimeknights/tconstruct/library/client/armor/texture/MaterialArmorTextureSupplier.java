// Plain stand-in for slimeknights.tconstruct.library.client.armor.texture.MaterialArmorTextureSupplier (Tinkers' Construct).
package slimeknights.tconstruct.library.client.armor.texture;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/** A layer textured by one of the tool's materials. */
public interface MaterialArmorTextureSupplier extends ArmorTextureSupplier {
    /** Texture &lt;prefix&gt;&lt;material suffix&gt;&lt;suffix&gt; for the material at {@code index}. */
    record Material(ResourceLocation prefix, String suffix, int index) implements MaterialArmorTextureSupplier {
        @Override
        public JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("type", "tconstruct:material");
            json.addProperty("prefix", prefix.toString());
            json.addProperty("suffix", suffix);
            json.addProperty("material_index", index);
            return json;
        }
    }
}
