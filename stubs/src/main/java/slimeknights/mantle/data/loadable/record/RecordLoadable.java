// Plain stand-in for slimeknights.mantle.data.loadable.record.RecordLoadable (Mantle).
package slimeknights.mantle.data.loadable.record;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

import slimeknights.mantle.data.loadable.ErrorFactory;
import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.field.RecordField;
import slimeknights.mantle.util.typed.TypedMap;

/** Loadable of a value stored as a JSON object (a record of fields). */
@SuppressWarnings("unchecked")
public interface RecordLoadable<T> extends Loadable<T> {
    T deserialize(JsonObject json, TypedMap context);

    /** Writes the fields of object into json. */
    void serialize(T object, JsonObject json);

    default T deserialize(JsonObject json) {
        return deserialize(json, TypedMap.empty());
    }

    @Override
    default T convert(JsonElement element, String key, TypedMap context) {
        if (!element.isJsonObject()) {
            throw ErrorFactory.expected(key, "an object", element);
        }
        return deserialize(element.getAsJsonObject(), context);
    }

    @Override
    default JsonElement serialize(T object) {
        JsonObject json = new JsonObject();
        serialize(object, json);
        return json;
    }

    /** Field whose keys sit directly in the parent's JSON object (not nested under a key). */
    default <P> RecordField<T, P> directField(Function<P, T> getter) {
        RecordLoadable<T> loadable = this;
        return new RecordField<>() {
            public T get(JsonObject json, TypedMap context) {
                return loadable.deserialize(json, context);
            }

            public void serialize(P parent, JsonObject json) {
                loadable.serialize(getter.apply(parent), json);
            }

            public T decode(FriendlyByteBuf buffer, TypedMap context) {
                return loadable.decode(buffer, context);
            }

            public void encode(FriendlyByteBuf buffer, P parent) {
                loadable.encode(buffer, getter.apply(parent));
            }
        };
    }

    /** Record loadable over a list of fields, read in order and handed to the constructor. */
    final class Fields<T> implements RecordLoadable<T> {
        private final Function<Object[], T> constructor;
        private final RecordField<?, ? super T>[] fields;

        @SafeVarargs
        public Fields(Function<Object[], T> constructor, RecordField<?, ? super T>... fields) {
            this.constructor = constructor;
            this.fields = fields;
        }

        @Override
        public T deserialize(JsonObject json, TypedMap context) {
            Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                values[i] = fields[i].get(json, context);
            }
            return constructor.apply(values);
        }

        @Override
        public void serialize(T object, JsonObject json) {
            for (RecordField<?, ? super T> field : fields) {
                field.serialize(object, json);
            }
        }

        @Override
        public T decode(FriendlyByteBuf buffer, TypedMap context) {
            Object[] values = new Object[fields.length];
            for (int i = 0; i < fields.length; i++) {
                values[i] = fields[i].decode(buffer, context);
            }
            return constructor.apply(values);
        }

        @Override
        public void encode(FriendlyByteBuf buffer, T object) {
            for (RecordField<?, ? super T> field : fields) {
                field.encode(buffer, object);
            }
        }
    }

    /* create(field1, ..., fieldN, constructor) for 1 to 13 fields */
    static <A,R> RecordLoadable<R> create(RecordField<A,? super R> a, Function<A,R> ctor) {
        return new Fields<>(v -> ctor.apply((A)v[0]), a);
    }
    static <A,B,R> RecordLoadable<R> create(RecordField<A,? super R> a, RecordField<B,? super R> b, BiFunction<A,B,R> ctor) {
        return new Fields<>(v -> ctor.apply((A)v[0],(B)v[1]), a,b);
    }
    static <A,B,C,R> RecordLoadable<R> create(RecordField<A,? super R> a, RecordField<B,? super R> b, RecordField<C,? super R> c, F3<A,B,C,R> ctor) {
        return new Fields<>(v -> ctor.apply((A)v[0],(B)v[1],(C)v[2]), a,b,c);
    }
    static <A,B,C,D,R> RecordLoadable<R> create(RecordField<A,? super R> a, RecordField<B,? super R> b, RecordField<C,? super R> c, RecordField<D,? super R> d, F4<A,B,C,D,R> ctor) {
        return new Fields<>(v -> ctor.apply((A)v[0],(B)v[1],(C)v[2],(D)v[3]), a,b,c,d);
    }
    static <A,B,C,D,E,R> RecordLoadable<R> create(RecordField<A,? super R> a, RecordField<B,? super R> b, RecordField<C,? super R> c, RecordField<D,? super R> d, RecordField<E,? super R> e, F5<A,B,C,D,E,R> ctor) {
        return new Fields<>(v -> ctor.apply((A)v[0],(B)v[1],(C)v[2],(D)v[3],(E)v[4]), a,b,c,d,e);
    }
    static <A,B,C,D,E,F,R> RecordLoadable<R> create(RecordField<A,? super R> a, RecordField<B,? super R> b, RecordField<C,? super R> c, RecordField<D,? super R> d, RecordField<E,? super R> e, RecordField<F,? super R> f, F6<A,B,C,D,E,F,R> ctor) {
        return new Fields<>(v -> ctor.apply((A)v[0],(B)v[1],(C)v[2],(D)v[3],(E)v[4],(F)v[5]), a,b,c,d,e,f);
    }
    static <A,B,C,D,E,F,G,R> RecordLoadable<R> create(RecordField<A,? super R> a, RecordField<B,? super R> b, RecordField<C,? super R> c, RecordField<D,? super R> d, RecordField<E,? super R> e, RecordField<F,? super R> f, RecordField<G,? super R> g, F7<A,B,C,D,E,F,G,R> ctor) {
        return new Fields<>(v -> ctor.apply((A)v[0],(B)v[1],(C)v[2],(D)v[3],(E)v[4],(F)v[5],(G)v[6]), a,b,c,d,e,f,g);
    }
    static <A,B,C,D,E,F,G,H,R> RecordLoadable<R> create(RecordField<A,? super R> a, RecordField<B,? super R> b, RecordField<C,? super R> c, RecordField<D,? super R> d, RecordField<E,? super R> e, RecordField<F,? super R> f, RecordField<G,? super R> g, RecordField<H,? super R> h, F8<A,B,C,D,E,F,G,H,R> ctor) {
        return new Fields<>(v -> ctor.apply((A)v[0],(B)v[1],(C)v[2],(D)v[3],(E)v[4],(F)v[5],(G)v[6],(H)v[7]), a,b,c,d,e,f,g,h);
    }
    static <A,B,C,D,E,F,G,H,I,R> RecordLoadable<R> create(RecordField<A,? super R> a, RecordField<B,? super R> b, RecordField<C,? super R> c, RecordField<D,? super R> d, RecordField<E,? super R> e, RecordField<F,? super R> f, RecordField<G,? super R> g, RecordField<H,? super R> h, RecordField<I,? super R> i, F9<A,B,C,D,E,F,G,H,I,R> ctor) {
        return new Fields<>(v -> ctor.apply((A)v[0],(B)v[1],(C)v[2],(D)v[3],(E)v[4],(F)v[5],(G)v[6],(H)v[7],(I)v[8]), a,b,c,d,e,f,g,h,i);
    }
    static <A,B,C,D,E,F,G,H,I,J,R> RecordLoadable<R> create(RecordField<A,? super R> a, RecordField<B,? super R> b, RecordField<C,? super R> c, RecordField<D,? super R> d, RecordField<E,? super R> e, RecordField<F,? super R> f, RecordField<G,? super R> g, RecordField<H,? super R> h, RecordField<I,? super R> i, RecordField<J,? super R> j, F10<A,B,C,D,E,F,G,H,I,J,R> ctor) {
        return new Fields<>(v -> ctor.apply((A)v[0],(B)v[1],(C)v[2],(D)v[3],(E)v[4],(F)v[5],(G)v[6],(H)v[7],(I)v[8],(J)v[9]), a,b,c,d,e,f,g,h,i,j);
    }
    static <A,B,C,D,E,F,G,H,I,J,K,R> RecordLoadable<R> create(RecordField<A,? super R> a, RecordField<B,? super R> b, RecordField<C,? super R> c, RecordField<D,? super R> d, RecordField<E,? super R> e, RecordField<F,? super R> f, RecordField<G,? super R> g, RecordField<H,? super R> h, RecordField<I,? super R> i, RecordField<J,? super R> j, RecordField<K,? super R> k, F11<A,B,C,D,E,F,G,H,I,J,K,R> ctor) {
        return new Fields<>(v -> ctor.apply((A)v[0],(B)v[1],(C)v[2],(D)v[3],(E)v[4],(F)v[5],(G)v[6],(H)v[7],(I)v[8],(J)v[9],(K)v[10]), a,b,c,d,e,f,g,h,i,j,k);
    }
    static <A,B,C,D,E,F,G,H,I,J,K,L,R> RecordLoadable<R> create(RecordField<A,? super R> a, RecordField<B,? super R> b, RecordField<C,? super R> c, RecordField<D,? super R> d, RecordField<E,? super R> e, RecordField<F,? super R> f, RecordField<G,? super R> g, RecordField<H,? super R> h, RecordField<I,? super R> i, RecordField<J,? super R> j, RecordField<K,? super R> k, RecordField<L,? super R> l, F12<A,B,C,D,E,F,G,H,I,J,K,L,R> ctor) {
        return new Fields<>(v -> ctor.apply((A)v[0],(B)v[1],(C)v[2],(D)v[3],(E)v[4],(F)v[5],(G)v[6],(H)v[7],(I)v[8],(J)v[9],(K)v[10],(L)v[11]), a,b,c,d,e,f,g,h,i,j,k,l);
    }
    static <A,B,C,D,E,F,G,H,I,J,K,L,M,R> RecordLoadable<R> create(RecordField<A,? super R> a, RecordField<B,? super R> b, RecordField<C,? super R> c, RecordField<D,? super R> d, RecordField<E,? super R> e, RecordField<F,? super R> f, RecordField<G,? super R> g, RecordField<H,? super R> h, RecordField<I,? super R> i, RecordField<J,? super R> j, RecordField<K,? super R> k, RecordField<L,? super R> l, RecordField<M,? super R> m, F13<A,B,C,D,E,F,G,H,I,J,K,L,M,R> ctor) {
        return new Fields<>(v -> ctor.apply((A)v[0],(B)v[1],(C)v[2],(D)v[3],(E)v[4],(F)v[5],(G)v[6],(H)v[7],(I)v[8],(J)v[9],(K)v[10],(L)v[11],(M)v[12]), a,b,c,d,e,f,g,h,i,j,k,l,m);
    }
    interface F3<A,B,C,R> { R apply(A a, B b, C c); }
    interface F4<A,B,C,D,R> { R apply(A a, B b, C c, D d); }
    interface F5<A,B,C,D,E,R> { R apply(A a, B b, C c, D d, E e); }
    interface F6<A,B,C,D,E,F,R> { R apply(A a, B b, C c, D d, E e, F f); }
    interface F7<A,B,C,D,E,F,G,R> { R apply(A a, B b, C c, D d, E e, F f, G g); }
    interface F8<A,B,C,D,E,F,G,H,R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h); }
    interface F9<A,B,C,D,E,F,G,H,I,R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i); }
    interface F10<A,B,C,D,E,F,G,H,I,J,R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j); }
    interface F11<A,B,C,D,E,F,G,H,I,J,K,R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k); }
    interface F12<A,B,C,D,E,F,G,H,I,J,K,L,R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k, L l); }
    interface F13<A,B,C,D,E,F,G,H,I,J,K,L,M,R> { R apply(A a, B b, C c, D d, E e, F f, G g, H h, I i, J j, K k, L l, M m); }
}
