/*
 * Exception type whose message is the given text prefixed with "ModuleException | ".
 */
package teldera.patch.tconstruct.armorex.exception;

import teldera.patch.tconstruct.armorex.TCAEException;

public class ModuleException extends TCAEException{

    public ModuleException(String message){
        super("ModuleException | " + message);
    }

}
