/*
 * Manages accumulator stacks keyed by IAccumulatable; a stack offers add(), current() and apply()
 * for accumulators of type T.
 */
package teldera.patch.tconstruct.armorex.respchain.i;

public interface IAccumulatorManager<T extends IAccumulator> {

    interface IAccumulatorStack<T extends IAccumulator> {
        void add();
        T current();
        void apply();
    }

    IAccumulatorStack<T> add(IAccumulatable<T> accumulatable);
    T current(IAccumulatable<T> accumulatable);
}
