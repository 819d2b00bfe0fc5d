/*
 * Exception type whose message is the given text prefixed with "FormulaException | ".
 */
package teldera.patch.tconstruct.armorex.exception;

import teldera.patch.tconstruct.armorex.TCAEException;

public class FormulaException extends TCAEException{

    public FormulaException(String message){
        super("FormulaException | " + message);
    }
}
