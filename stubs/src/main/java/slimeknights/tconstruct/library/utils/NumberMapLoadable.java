// Stand-in host: a Mantle loadable for a JSON object of numbers keyed by name (stats, multipliers, slot counts).
package slimeknights.tconstruct.library.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.util.typed.TypedMap;

public record NumberMapLoadable<K>(Function<String, K> keyParser, Function<K, String> keyWriter) implements Loadable<Map<K, Float>> {
    @Override
    public Map<K, Float> convert(JsonElement element, String key, TypedMap context) {
        Map<K, Float> map = new LinkedHashMap<>();
        element.getAsJsonObject().entrySet().forEach(e -> map.put(keyParser.apply(e.getKey()), e.getValue().getAsFloat()));
        return map;
    }

    @Override
    public JsonElement serialize(Map<K, Float> map) {
        JsonObject json = new JsonObject();
        map.forEach((k, v) -> json.addProperty(keyWriter.apply(k), v == Math.rint(v) ? (Number) v.intValue() : v));
        return json;
    }

    @Override
    public void encode(FriendlyByteBuf buffer, Map<K, Float> map) {
        buffer.m_130130_(map.size());
        map.forEach((k, v) -> {
            buffer.m_130070_(keyWriter.apply(k));
            buffer.writeFloat(v);
        });
    }

    @Override
    public Map<K, Float> decode(FriendlyByteBuf buffer, TypedMap context) {
        Map<K, Float> map = new LinkedHashMap<>();
        for (int i = buffer.m_130242_(); i > 0; i--) {
            map.put(keyParser.apply(buffer.m_130277_()), buffer.readFloat());
        }
        return map;
    }
}
