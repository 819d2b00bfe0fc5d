package teldera.patch.tconstruct.armorex.mechanism;

import teldera.patch.tconstruct.armorex.OOException;

/**
 * This exception carries only a message; no constructor here accepts a cause.
 */
public class DamageException extends OOException {
    /**
     * Constructs a DamageException with the specified detail message.
     *
     * @param message the detail message.
     */
    public DamageException(String message) {
        super(message);
    }
}
