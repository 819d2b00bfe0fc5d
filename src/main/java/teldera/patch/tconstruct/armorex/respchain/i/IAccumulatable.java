/*
 * Marks a type that exposes the manager owning its accumulators.
 */
package teldera.patch.tconstruct.armorex.respchain.i;

public interface IAccumulatable<T extends IAccumulator> {
    IAccumulatorManager<T> getManager();
}
