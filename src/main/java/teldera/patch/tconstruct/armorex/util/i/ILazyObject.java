/*
 * Supplies a value on request; the returned value may be null.
 */
package teldera.patch.tconstruct.armorex.util.i;

import javax.annotation.Nullable;

public interface ILazyObject<T> {
  @Nullable
  T get();
}
