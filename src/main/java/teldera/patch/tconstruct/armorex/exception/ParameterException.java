/*
 * Exception type whose message is the given text prefixed with "ParameterException | ".
 */
package teldera.patch.tconstruct.armorex.exception;

import teldera.patch.tconstruct.armorex.TCAEException;

public class ParameterException extends TCAEException{

    public ParameterException(String message){
        super("ParameterException | " + message);
    }

}
