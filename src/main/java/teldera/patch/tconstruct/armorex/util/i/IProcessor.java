/*
 * Transforms a value into a new value of the same type.
 */
package teldera.patch.tconstruct.armorex.util.i;

public interface IProcessor<T> {
  T process(T contents);
}
