/*
 * A function that maps one float value to another float.
 */
package teldera.patch.tconstruct.armorex.util.i;

public interface IFloatOperator {
    float apply(float value);
}
