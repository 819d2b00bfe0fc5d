/*
 * A fluent builder for Gson trees. object() and array() make a root element wrapped by
 * JsonRootBuilder. Nested object(key), array(key), object() and array() attach a new child to the
 * current element at once and return a builder whose type parameter is the current builder. end()
 * therefore steps back one level with the correct static type, and the outermost end() returns the
 * root wrapper whose get() yields the tree. Every add writes straight into the Gson element, so
 * the tree already holds everything added even if end() is never called.
 */
package teldera.patch.tconstruct.armorex.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import teldera.patch.tconstruct.armorex.util.i.IProcessor;

public class JsonBuilder {
    protected JsonBuilder() {}

    public static JsonObjectBuilder<JsonRootBuilder<JsonObject>> object() {
        JsonObject object = new JsonObject();
        // The root wrapper and the builder share one JsonObject, so get() sees every later add.
        return new JsonObjectBuilder<>(new JsonRootBuilder<>(object), object);
    }

    /**
     * Builds into the given object in place; adding a key it already has replaces that value.
     */
    public static JsonObjectBuilder<JsonRootBuilder<JsonObject>> object(JsonObject object) {
        return new JsonObjectBuilder<>(new JsonRootBuilder<>(object), object);
    }

    public static JsonArrayBuilder<JsonRootBuilder<JsonArray>> array() {
        JsonArray array = new JsonArray();
        return new JsonArrayBuilder<>(new JsonRootBuilder<>(array), array);
    }

    public static JsonArrayBuilder<JsonRootBuilder<JsonArray>> array(JsonArray array) {
        return new JsonArrayBuilder<>(new JsonRootBuilder<>(array), array);
    }

    /**
     * Processor types over top-level builders, whose end() returns the root wrapper.
     */
    public interface ObjectProcessor extends IProcessor<JsonObjectBuilder<JsonRootBuilder<JsonObject>>> {}

    public interface ArrayProcessor extends IProcessor<JsonArrayBuilder<JsonRootBuilder<JsonArray>>> {}

    /**
     * Sealed so a builder's parent can only be the root wrapper or another object or array
     * builder.
     */
    public sealed interface IJsonBuilder permits JsonRootBuilder, JsonObjectBuilder, JsonArrayBuilder {

    }

    public static final class JsonRootBuilder<T extends JsonElement> implements IJsonBuilder {
        private final T root;

        /**
         * Private, so roots are only made through the static factory methods.
         */
        private JsonRootBuilder(T root) {
            this.root = root;
        }

        public T get() {
            return this.root;
        }
    }

    public static non-sealed class JsonObjectBuilder<T extends IJsonBuilder> implements IJsonBuilder {
        private final T parent;
        private final JsonObject obj;

        JsonObjectBuilder(T parent, JsonObject obj) {
            this.parent = parent;
            this.obj = obj;
        }

        public JsonObjectBuilder<T> add(String key, JsonElement value) {
            // Gson stores a null element as JsonNull, and a repeated key keeps only the last
            // value.
            this.obj.add(key, value);
            return this;
        }

        public JsonObjectBuilder<T> add(String key, String value) {
            return this.add(key, new JsonPrimitive(value));
        }

        public JsonObjectBuilder<T> add(String key, Number value) {
            return this.add(key, new JsonPrimitive(value));
        }

        public JsonObjectBuilder<T> add(String key, Boolean value) {
            return this.add(key, new JsonPrimitive(value));
        }

        public JsonObjectBuilder<T> add(String key, Character value) {
            return this.add(key, new JsonPrimitive(value));
        }

        public JsonObjectBuilder<T> addNull(String key) {
            return this.add(key, JsonNull.INSTANCE);
        }

        // Example: object().object("a").add("b", 1).end().end().get() yields {"a":{"b":1}}.
        public JsonObjectBuilder<JsonObjectBuilder<T>> object(String key) {
            JsonObject child = new JsonObject();
            this.obj.add(key, child);
            return new JsonObjectBuilder<>(this, child);
        }

        public JsonArrayBuilder<JsonObjectBuilder<T>> array(String key) {
            JsonArray child = new JsonArray();
            this.obj.add(key, child);
            return new JsonArrayBuilder<>(this, child);
        }

        // On a top-level builder this returns the JsonRootBuilder; on a nested one it returns the
        // enclosing builder.
        public T end() {
            return this.parent;
        }

        public JsonObjectBuilder<T> addToArray(String key, JsonElement value) {
            // Appends to an existing array under key or creates one, e.g. addToArray("t", "a")
            // then addToArray("t", "b") gives {"t":["a","b"]}; a key holding a non-array value
            // makes the getAsJsonArray cast throw.
            JsonArray arr = this.obj.has(key) ? this.obj.getAsJsonArray(key) : null;
            if (arr == null) {
                arr = new JsonArray();
                this.obj.add(key, arr);
            }

            arr.add(value);
            return this;
        }

        public JsonObjectBuilder<T> addToArray(String key, String value) {
            return this.addToArray(key, new JsonPrimitive(value));
        }

        public JsonObjectBuilder<T> addToArray(String key, Number value) {
            return this.addToArray(key, new JsonPrimitive(value));
        }

        public JsonObjectBuilder<T> addToArray(String key, Boolean value) {
            return this.addToArray(key, new JsonPrimitive(value));
        }
    }

    public static non-sealed class JsonArrayBuilder<T extends IJsonBuilder> implements IJsonBuilder {
        private final T parent;
        private final JsonArray arr;

        JsonArrayBuilder(T parent, JsonArray arr) {
            this.parent = parent;
            this.arr = arr;
        }

        public JsonArrayBuilder<T> add(JsonElement value) {
            // Elements keep call order; Gson turns a null element into JsonNull.
            this.arr.add(value);
            return this;
        }

        public JsonArrayBuilder<T> add(String value) {
            return this.add(new JsonPrimitive(value));
        }

        public JsonArrayBuilder<T> add(Number value) {
            return this.add(new JsonPrimitive(value));
        }

        public JsonArrayBuilder<T> add(Boolean value) {
            return this.add(new JsonPrimitive(value));
        }

        public JsonArrayBuilder<T> add(Character value) {
            return this.add(new JsonPrimitive(value));
        }

        // The child is appended now, so its position is fixed by this call, not by when its end()
        // is called.
        public JsonObjectBuilder<JsonArrayBuilder<T>> object() {
            JsonObject child = new JsonObject();
            this.arr.add(child);
            return new JsonObjectBuilder<>(this, child);
        }

        public JsonArrayBuilder<JsonArrayBuilder<T>> array() {
            JsonArray child = new JsonArray();
            this.arr.add(child);
            return new JsonArrayBuilder<>(this, child);
        }

        // Returns the enclosing builder, or the root wrapper for a top-level array.
        public T end() {
            return this.parent;
        }
    }
}
