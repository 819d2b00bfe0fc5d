/*
 * A function that maps one int value to another int.
 */
package teldera.patch.tconstruct.armorex.util.i;

public interface IIntOperator {
    int apply(int value);
}
