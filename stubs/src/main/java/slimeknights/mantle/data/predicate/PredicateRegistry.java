// Plain stand-in for slimeknights.mantle.data.predicate.PredicateRegistry (Mantle).
package slimeknights.mantle.data.predicate;

import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import slimeknights.mantle.Mantle;
import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.Loadables;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.data.registry.GenericLoaderRegistry;

/**
 * Loader registry of predicates on T, with the generic kinds every predicate type has:
 * {"type":"mantle:any"}, {"type":"mantle:inverted","inverted":{...}},
 * {"type":"mantle:and"|"mantle:or","predicates":[...]}.
 */
public class PredicateRegistry<T> extends GenericLoaderRegistry<IJsonPredicate<T>> {
    private final Kind<IJsonPredicate<T>> inverted;
    private final Kind<List<IJsonPredicate<T>>> and;
    private final Kind<List<IJsonPredicate<T>>> or;

    public PredicateRegistry(String name) {
        super(name, false);
        simple(Mantle.getResource("any"), t -> true);
        inverted = new Kind<>(Mantle.getResource("inverted"), this, "inverted", p -> t -> !p.matches(t));
        and = new Kind<>(Mantle.getResource("and"), list(1), "predicates", l -> t -> l.stream().allMatch(p -> p.matches(t)));
        or = new Kind<>(Mantle.getResource("or"), list(1), "predicates", l -> t -> l.stream().anyMatch(p -> p.matches(t)));
    }

    /** Registers a predicate without fields under id; returns its single instance. */
    public IJsonPredicate<T> simple(ResourceLocation id, Predicate<T> test) {
        return new Kind<Void>(id, null, null, v -> test).single;
    }

    /** Registers {"type":"mantle:tag","tag":"ns:path"} for tags of the given registry. */
    public <X> Function<TagKey<X>, IJsonPredicate<T>> tag(ResourceKey<? extends Registry<X>> registry, BiPredicate<T, TagKey<X>> test) {
        return new Kind<>(Mantle.getResource("tag"), Loadables.tagKey(registry), "tag", tag -> t -> test.test(t, tag));
    }

    public IJsonPredicate<T> and(List<IJsonPredicate<T>> predicates) {
        return and.apply(predicates);
    }

    public IJsonPredicate<T> or(List<IJsonPredicate<T>> predicates) {
        return or.apply(predicates);
    }

    /** One registered kind of predicate and its loader. */
    private final class Kind<D> implements Function<D, IJsonPredicate<T>> {
        private final Function<D, Predicate<T>> test;
        @Nullable
        private final Pred<D> single;
        private final RecordLoadable<Pred<D>> loader;

        private Kind(ResourceLocation id, @Nullable Loadable<D> loadable, @Nullable String key, Function<D, Predicate<T>> test) {
            this.test = test;
            if (loadable == null) {
                single = new Pred<>(this, null);
                loader = new RecordLoadable.Fields<>(values -> single);
            } else {
                single = null;
                loader = RecordLoadable.create(loadable.requiredField(key, p -> p.data), this::apply);
            }
            register(id, loader);
        }

        @Override
        public Pred<D> apply(D data) {
            return new Pred<>(this, data);
        }
    }

    private final class Pred<D> implements IJsonPredicate<T> {
        private final Kind<D> kind;
        private final D data;
        private final Predicate<T> test;

        private Pred(Kind<D> kind, D data) {
            this.kind = kind;
            this.data = data;
            this.test = kind.test.apply(data);
        }

        @Override
        public boolean matches(T input) {
            return test.test(input);
        }

        @Override
        @SuppressWarnings("unchecked")
        public IJsonPredicate<T> inverted() {
            return (Object) kind == inverted ? (IJsonPredicate<T>) data : inverted.apply(this);
        }

        @Override
        public RecordLoadable<Pred<D>> getLoader() {
            return kind.loader;
        }

        @Override
        public String toString() {
            return "Predicate" + (data == null ? "" : "[" + data + "]");
        }
    }
}
