/*
 * Exception type whose message is the given text prefixed with "BuilderException | ".
 */
package teldera.patch.tconstruct.armorex.exception;

import teldera.patch.tconstruct.armorex.TCAEException;

public class BuilderException extends TCAEException{

    public BuilderException(String message){
        super("BuilderException | " + message);
    }

}
