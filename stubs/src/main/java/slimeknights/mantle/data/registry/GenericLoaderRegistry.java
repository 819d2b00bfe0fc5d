// Plain stand-in for slimeknights.mantle.data.registry.GenericLoaderRegistry (Mantle).
package slimeknights.mantle.data.registry;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import slimeknights.mantle.data.loadable.ErrorFactory;
import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.util.typed.TypedMap;

/**
 * Loads objects of many kinds: each kind's record loader is registered under an id.
 * JSON is an object whose "type" names the loader, followed by that loader's fields;
 * the network form is the id then the loader's own encoding. A compact registry also reads and writes a loader
 * without fields as just its id string.
 */
@SuppressWarnings("unchecked")
public class GenericLoaderRegistry<T extends GenericLoaderRegistry.IHaveLoader> implements Loadable<T> {
    private final String name;
    private final boolean compact;
    private final BiMap<ResourceLocation, RecordLoadable<? extends T>> loaders = HashBiMap.create();

    public GenericLoaderRegistry(String name, boolean compact) {
        this.name = name;
        this.compact = compact;
    }

    /** Registers a loader; an id or a loader can be registered once only. */
    public void register(ResourceLocation id, RecordLoadable<? extends T> loader) {
        if (loaders.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate " + name + " loader " + id);
        }
        loaders.put(id, loader);
    }

    /** The registered ids (the stand-in host prints them at the start). */
    public java.util.Set<ResourceLocation> ids() {
        return loaders.keySet();
    }

    private RecordLoadable<? extends T> loader(@Nullable ResourceLocation id, ErrorFactory error) {
        RecordLoadable<? extends T> loader = id == null ? null : loaders.get(id);
        if (loader == null) {
            throw error.create("Unknown " + name + " type " + id);
        }
        return loader;
    }

    private ResourceLocation id(T object) {
        ResourceLocation id = loaders.inverse().get(object.getLoader());
        if (id == null) {
            throw new IllegalStateException("Unregistered " + name + " loader " + object.getLoader() + " of " + object);
        }
        return id;
    }

    @Override
    public T convert(JsonElement element, String key, TypedMap context) {
        if (compact && element.isJsonPrimitive()) {
            return loader(ResourceLocation.m_135820_(element.getAsString()), ErrorFactory.JSON_SYNTAX_ERROR).deserialize(new JsonObject(), context);
        }
        if (!element.isJsonObject()) {
            throw ErrorFactory.expected(key, "a " + name + " object", element);
        }
        JsonObject json = element.getAsJsonObject();
        JsonElement type = json.get("type");
        if (type == null || !type.isJsonPrimitive()) {
            throw ErrorFactory.expected(key + ".type", "a " + name + " type id", type);
        }
        return loader(ResourceLocation.m_135820_(type.getAsString()), ErrorFactory.JSON_SYNTAX_ERROR).deserialize(json, context);
    }

    @Override
    public JsonElement serialize(T object) {
        JsonObject json = new JsonObject();
        json.addProperty("type", id(object).toString());
        ((RecordLoadable<T>) object.getLoader()).serialize(object, json);
        return compact && json.size() == 1 ? json.get("type") : json;
    }

    @Override
    public T decode(FriendlyByteBuf buffer, TypedMap context) {
        return loader(buffer.m_130281_(), ErrorFactory.DECODER_EXCEPTION).decode(buffer, context);
    }

    @Override
    public void encode(FriendlyByteBuf buffer, T object) {
        buffer.m_130085_(id(object));
        ((RecordLoadable<T>) object.getLoader()).encode(buffer, object);
    }

    /** An object that knows the loader that reads and writes it. */
    public interface IHaveLoader {
        RecordLoadable<? extends IHaveLoader> getLoader();
    }
}
