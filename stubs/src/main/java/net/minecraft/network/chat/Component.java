// Plain stand-in for net.minecraft.network.chat.Component (Minecraft).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.List;

public interface Component {
    /** Text with style and siblings, no language files: a translation key renders as its own format string. */
    String getString();

    /** getStyle */
    Style m_7383_();

    /** getSiblings */
    List<Component> m_7360_();

    /** copy */
    MutableComponent m_6881_();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    class Serializer {
        /** toJsonTree: vanilla's JSON text form (text / translate + with, color, extra) */
        public static JsonElement m_130716_(Component component) {
            JsonObject json = new JsonObject();
            if (component instanceof MutableComponent c && c.text == null) {
                json.addProperty("translate", c.key);
                if (c.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : c.args) with.add(a instanceof Component ac ? m_130716_(ac) : new JsonPrimitive(String.valueOf(a)));
                    json.add("with", with);
                }
            } else {
                json.addProperty("text", component instanceof MutableComponent c ? c.text : component.getString());
            }
            // Only the colour is written because this Style holds nothing else; the game's
            // serializer also writes bold, italic, font, click and hover events and the other
            // style fields.
            TextColor color = component.m_7383_().m_131135_();
            if (color != null) json.addProperty("color", color.toString());
            if (!component.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component s : component.m_7360_()) extra.add(m_130716_(s));
                json.add("extra", extra);
            }
            return json;
        }
    }
}
