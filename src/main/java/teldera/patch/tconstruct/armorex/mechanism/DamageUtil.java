/*
 * Declares a public class with no fields, methods or constructors.
 */
package teldera.patch.tconstruct.armorex.mechanism;

public class DamageUtil {
}
