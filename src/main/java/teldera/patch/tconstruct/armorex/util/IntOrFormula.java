/*
 * An int setting that is either a constant or a formula id resolved at evaluation. It works like
 * FloatOrFormula, with int storage on the wire and formula results rounded to the nearest integer.
 * The LOADER reads a JSON number or id string. Over the network it writes the int, a presence
 * flag, and then the id if present.
 */
package teldera.patch.tconstruct.armorex.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.util.i.IIntOperator;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.util.typed.TypedMap;

public class IntOrFormula {
    public static final Loadable<IntOrFormula> LOADER = new Loadable<>() {
        @Nonnull
        @Override
        public IntOrFormula convert(JsonElement element, @Nonnull String key, @Nonnull TypedMap context) {
            if (element.isJsonPrimitive()) {
                JsonPrimitive prim = element.getAsJsonPrimitive();
                if (prim.isNumber()) {
                    // A fractional JSON number loses its fraction here, e.g. 2.7 gives 2.
                    return new IntOrFormula(prim.getAsInt());
                } else if (prim.isString()) {
                    // A string that parses to null is rejected below instead of becoming a
                    // formula.
                    ResourceLocation rl = ResourceLocation.m_135820_(prim.getAsString());
                    if (rl != null) {
                        return new IntOrFormula(new Formula(rl));
                    }
                }
            }
            throw new JsonSyntaxException("Expected int number or ResourceLocation string for " + key + ", got " + element);
        }

        @Nonnull
        @Override
        public JsonElement serialize(IntOrFormula obj) {
            // an id whose formula is not loaded yet is kept as the id
            if (obj.formula == null) {
                // The value is written as a JSON number only when no formula is attached.
                return new JsonPrimitive(obj.value);
            } else {
                return Formula.LOADER.serialize(obj.formula);
            }
        }

        @Override
        public void encode(@Nonnull FriendlyByteBuf buffer, IntOrFormula obj) {
            // the value, then whether a formula id follows
            buffer.writeInt(obj.value);
            buffer.writeBoolean(obj.formula != null);
            if (obj.formula != null) {
                Formula.LOADER.encode(buffer, obj.formula);
            }
        }

        @Nonnull
        @Override
        public IntOrFormula decode(FriendlyByteBuf buffer, @Nonnull TypedMap context) {
            int value = buffer.readInt();
            if (buffer.readBoolean()) {
                // Keeps only the decoded id, with the int read first as the fallback.
                return new IntOrFormula(Formula.LOADER.decode(buffer, context).getId(), value);
            }
            return new IntOrFormula(value);
        }
    };

    private final int value;
    @Nullable private final Formula formula;

    public IntOrFormula(int value) {
        this.value = value;
        this.formula = null;
    }

    public IntOrFormula(@Nonnull Formula formula) {
        this.value = 0;
        this.formula = formula;
    }

    public IntOrFormula(ResourceLocation id) {
        // Fallback is 0 while the id is not loaded.
        this.value = 0;
        this.formula = new Formula(id);
    }

    public IntOrFormula(ResourceLocation id, int defaultValue) {
        this.value = defaultValue;
        this.formula = new Formula(id);
    }

    public boolean isValue() {
        // Re-resolves the id on every call, so later-loaded formulas take effect without
        // rebuilding this object.
        return formula == null || formula.empty();
    }

    public int accept(double... parameter) {
        if (isValue()) {
            return value;
        }

        // Rounded rather than truncated, e.g. a formula result of 4.5 gives 5 and 4.4 gives 4.
        return (int) Math.round(formula.get().accept(parameter));
    }

    public int acceptOrProcess(IIntOperator processor, double... parameter) {
        if (isValue()) {
            // Only the constant goes through the processor; a formula result is returned as
            // rounded, unprocessed.
            return processor.apply(value);
        }

        return (int) Math.round(formula.get().accept(parameter));
    }
}
