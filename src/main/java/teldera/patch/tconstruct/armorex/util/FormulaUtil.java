/*
 * Static helpers that look up formulas by id in FormulaManager and evaluate them with fallbacks. A
 * null id, a null formula, or an id with no loaded formula yields the given fallback, and the int
 * variants round to the nearest integer. Overloads accept a raw formula, a Formula handle, the
 * value-or-formula types, or a bare id. The id overload also rewraps evaluation errors with the id
 * in the message.
 */
package teldera.patch.tconstruct.armorex.util;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.exception.FormulaException;
import teldera.util.formula.FormulaManager;
import teldera.util.formula.IFormula;

public class FormulaUtil {
    private FormulaUtil(){}

    @Nullable
    public static IFormula resolve(@Nullable String id) {
        if (id == null) {
            return null;
        }

        // The string is parsed first; a string that parses to null resolves to null.
        return resolve(ResourceLocation.m_135820_(id));
    }

    @Nullable
    public static IFormula resolve(@Nullable ResourceLocation id) {
        if (id == null) {
            return null;
        }

        return FormulaManager.getOrNull(id);
    }

    @Nullable
    public static IFormula get(@Nullable ResourceLocation id, IFormula defaultFormula) {
        if (id == null) {
            return defaultFormula;
        }

        IFormula f = FormulaManager.getOrNull(id);
        // Falls back to defaultFormula both for a null id and for an id that is not loaded.
        return f == null ? defaultFormula : f;
    }

    public static float accept(@Nullable IFormula formula, float fallback, double... inputs) {
        if (formula == null) {
            return fallback;
        }

        return (float) formula.accept(inputs);
    }

    public static int acceptInt(@Nullable IFormula formula, int fallback, double... inputs) {
        if (formula == null) {
            return fallback;
        }

        // Math.round returns a long that is cast to int, e.g. 2.5 gives 3 and -2.5 gives -2.
        return (int) Math.round(formula.accept(inputs));
    }

    public static float accept(@Nullable Formula formula, float fallback, double... inputs) {
        if (formula == null) {
            return fallback;
        }

        // get() returns null for an id that is not loaded, which the raw-formula overload turns
        // into the fallback.
        return accept(formula.get(), fallback, inputs);
    }

    public static int acceptInt(@Nullable Formula formula, int fallback, double... inputs) {
        if (formula == null) {
            return fallback;
        }

        return acceptInt(formula.get(), fallback, inputs);
    }

    public static float accept(@Nullable FloatOrFormula f, float fallback, double... inputs) {
        if (f == null) {
            return fallback;
        }

        // The fallback here covers only a null argument; an unresolved formula inside f yields f's
        // own stored number instead.
        return f.accept(inputs);
    }

    public static int acceptInt(@Nullable IntOrFormula f, int fallback, double... inputs) {
        if (f == null) {
            return fallback;
        }

        // As with the float variant, an unresolved formula yields f's stored number, not this
        // fallback.
        return f.accept(inputs);
    }

    /**
     * Not marked nullable, but a null id still returns the fallback.
     */
    public static float accept(ResourceLocation id, float fallback, double... inputs) {
        if (id == null) {
            return fallback;
        }

        try {
            return accept(FormulaManager.getOrNull(id), fallback, inputs);
        } catch (Exception e) {
            // Any exception from lookup or evaluation becomes a FormulaException whose message
            // names the id.
            throw new FormulaException("Break while running formula " + id);
        }
    }
}
