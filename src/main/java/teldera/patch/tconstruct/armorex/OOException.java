/*
 * Unchecked exception whose message is always prefixed with "tconarmorex: ".
 */
package teldera.patch.tconstruct.armorex;

public class OOException extends RuntimeException {

    public OOException(String s) {
        super("tconarmorex: " + s);
    }

}
