/*
 * Describes a value paired with an expiry of type T, updated together or separately, each update
 * returning a boolean; the Consumer-based update overloads throw unless an implementer overrides
 * them.
 */
package teldera.patch.tconstruct.armorex.util.i;

import java.util.function.Consumer;

public interface IExpiringObject<V, T> {
  boolean update(V value, T expiration);
  boolean updateValue(V value);
  boolean updateExpiry(T expiration);
  
  default void update(Consumer<V> updater, T expiration) {
    throw new RuntimeException("Need to implement this method first.");
  }

  default void updateValue(Consumer<V> updater) {
    throw new RuntimeException("Need to implement this method first.");
  }

  IView<V> getView(T tick);

  public interface IView<V> {
    V getValue();
  }
}
