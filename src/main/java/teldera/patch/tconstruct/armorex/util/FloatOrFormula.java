/*
 * A float setting that is either a constant or a formula id that is resolved only when the setting
 * is evaluated. The LOADER reads a JSON number or id string and writes back a number or the id.
 * Over the network it writes the float, a flag, and then the id if present. accept returns the
 * constant while there is no formula or its id does not resolve; otherwise it evaluates the
 * formula and narrows the result to float.
 */
package teldera.patch.tconstruct.armorex.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.util.i.IFloatOperator;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.util.typed.TypedMap;

public class FloatOrFormula {
    public static final Loadable<FloatOrFormula> LOADER = new Loadable<>() {
        @Nonnull
        @Override
        public FloatOrFormula convert(JsonElement element, @Nonnull String key, @Nonnull TypedMap context) {
            // Booleans, arrays, objects and null fall through to the exception below.
            if (element.isJsonPrimitive()) {
                JsonPrimitive prim = element.getAsJsonPrimitive();
                if (prim.isNumber()) {
                    return new FloatOrFormula(prim.getAsFloat());
                } else if (prim.isString()) {
                    // A string that parses to null here is rejected instead of becoming a formula.
                    ResourceLocation rl = ResourceLocation.m_135820_(prim.getAsString());
                    if (rl != null) {
                        return new FloatOrFormula(new Formula(rl));
                    }
                }
            }
            throw new JsonSyntaxException("Expected float number or ResourceLocation string for " + key + ", got " + element);
        }

        @Nonnull
        @Override
        public JsonElement serialize(FloatOrFormula obj) {
            // an id whose formula is not loaded yet is kept as the id
            if (obj.formula == null) {
                return new JsonPrimitive(obj.value);
            } else {
                return Formula.LOADER.serialize(obj.formula);
            }
        }

        @Override
        public void encode(@Nonnull FriendlyByteBuf buffer, FloatOrFormula obj) {
            // the value, then whether a formula id follows
            buffer.writeFloat(obj.value);
            buffer.writeBoolean(obj.formula != null);
            if (obj.formula != null) {
                Formula.LOADER.encode(buffer, obj.formula);
            }
        }

        @Nonnull
        @Override
        public FloatOrFormula decode(FriendlyByteBuf buffer, @Nonnull TypedMap context) {
            float value = buffer.readFloat();
            if (buffer.readBoolean()) {
                // Only the decoded id is kept, and the float read first becomes the fallback used
                // while the id is unresolved.
                return new FloatOrFormula(Formula.LOADER.decode(buffer, context).getId(), value);
            }
            return new FloatOrFormula(value);
        }
    };

    private final float value;
    @Nullable private final Formula formula;

    public FloatOrFormula(float value) {
        this.value = value;
        this.formula = null;
    }

    public FloatOrFormula(@Nonnull Formula formula) {
        // Fallback is 0, so a formula built from an id that is not loaded makes accept return 0f.
        this.value = 0f;
        this.formula = formula;
    }

    /**
     * Keeps defaultValue as the result while the id is unresolved, which is how decoded values
     * keep their number.
     */
    public FloatOrFormula(ResourceLocation id, float defaultValue) {
        this.value = defaultValue;
        this.formula = new Formula(id);
    }

    public boolean isValue() {
        // Formula.empty re-resolves the id on each call, so a formula that becomes available later
        // is picked up.
        return formula == null || formula.empty();
    }

    public float accept(double... parameter) {
        if (isValue()) {
            return value;
        }

        // get resolves the id again, and the double result is narrowed to float.
        return (float) formula.get().accept(parameter);
    }

    public float acceptOrProcess(IFloatOperator processor, double... parameter) {
        if (isValue()) {
            // The processor is applied only to the constant, e.g. value 2 with a doubling
            // processor gives 4, while a formula result is returned unprocessed.
            return processor.apply(value);
        }

        return (float) formula.get().accept(parameter);
    }
}
