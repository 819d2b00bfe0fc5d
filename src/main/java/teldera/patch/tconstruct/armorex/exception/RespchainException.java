/*
 * Exception type whose message is the given text prefixed with "RespchainException | ".
 */
package teldera.patch.tconstruct.armorex.exception;

import teldera.patch.tconstruct.armorex.TCAEException;

public class RespchainException extends TCAEException{

    public RespchainException(String message){
        super("RespchainException | " + message);
    }

}
