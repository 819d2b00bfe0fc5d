/*
 * Accumulated value whose effect is committed by calling apply().
 */
package teldera.patch.tconstruct.armorex.respchain.i;

public interface IAccumulator {
    void apply();
}
