/*
 * Pairs a buildable accumulator, whose apply acts, with accumulate and reset hooks.
 */
package teldera.patch.tconstruct.armorex.armors.i;

public interface IAccumulatable<T extends IAccumulatable.IAccumulator> {
    interface IAccumulator {
        void apply();
    }

    void accumulate(T accumulator);

    void reset();

    T buildAccumulator();
}
