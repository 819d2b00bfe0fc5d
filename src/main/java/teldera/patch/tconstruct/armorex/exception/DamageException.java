/*
 * Exception type whose message is the given text prefixed with "DamageException | ".
 */
package teldera.patch.tconstruct.armorex.exception;

import teldera.patch.tconstruct.armorex.TCAEException;

public class DamageException extends TCAEException{

    public DamageException(String message){
        super("DamageException | " + message);
    }

}
