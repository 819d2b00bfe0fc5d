/*
 * Lets a builder return its own concrete type through self().
 */
package teldera.patch.tconstruct.armorex.util.i;

public interface IStreamBuilder<B extends IStreamBuilder<B>> {
  B self();
}
