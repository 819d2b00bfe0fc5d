package teldera.patch.tconstruct.armorex.mechanism.parameter;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import teldera.patch.tconstruct.armorex.mechanism.Parameter;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.patch.tconstruct.armorex.util.JsonBuilder;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.registry.GenericLoaderRegistry;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;

/**
 * Pushes extra formula inputs: the fields named in its {@code expected} list, in that order.
 * A field whose source is missing (no tool, no holder, no hit) is pushed as 0.
 */
public interface ParameterProvider extends GenericLoaderRegistry.IHaveLoader {
    GenericLoaderRegistry<ParameterProvider> LOADER = new GenericLoaderRegistry<>("Parameter provider", false);

    /** the fields pushed, in order */
    List<?> expected();

    /** Adds this provider's field count to {@code count}. */
    default int fieldCount(int count) {
        return count + expected().size();
    }

    /**
     * Pushes every expected field. {@code settled} marks the push of an accumulator's final apply,
     * made once for the whole hit: the tool and modifier are null then.
     */
    void pushTo(Parameter out, @Nullable IToolContext tool, @Nullable ModifierEntry entry, @Nullable IContext ctx, boolean settled);

    /** An enum read and written by its lower-case name. */
    static <E extends Enum<E>> Loadable<E> lowerCase(Class<E> type) {
        return StringLoadable.DEFAULT.xmap((s, err) -> {
            try {
                return Enum.valueOf(type, s.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                throw err.create(e);
            }
        }, (e, err) -> e.name().toLowerCase(Locale.ROOT));
    }

    /** JSON of a provider, as data generation writes it. */
    final class Builder {
        private final JsonBuilder.JsonObjectBuilder<JsonBuilder.JsonRootBuilder<JsonObject>> json = JsonBuilder.object();

        Builder(String type) {
            json.add("type", type);
        }

        public Builder id(String id) {
            json.add("id", id);
            return this;
        }

        public Builder expected(String... fields) {
            var array = json.array("expected");
            for (String f : fields) array.add(f);
            return this;
        }

        public JsonObject get() {
            return json.end().get();
        }
    }
}
