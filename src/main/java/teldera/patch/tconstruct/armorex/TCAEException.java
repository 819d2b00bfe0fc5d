/*
 * RuntimeException whose message always starts with "[tconarmorex]: ".
 */
package teldera.patch.tconstruct.armorex;

public class TCAEException extends RuntimeException {

    public TCAEException(String message) {
        super("[tconarmorex]: " + message);
    }
}
