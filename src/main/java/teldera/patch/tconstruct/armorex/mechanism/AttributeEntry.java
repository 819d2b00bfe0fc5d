/*
 * Collects an entity's damage-related attribute values for one damage source and combines them
 * with stacked modifiers. Row 0 of a 3-by-6 matrix holds the values, row 1 additive multipliers
 * and row 2 compounding multipliers; columns 0 to 2 are flat values, 3 pre reduction, 4 post
 * reduction and 5 protection. Callers fill it with read, accept, set, add and the multiply
 * methods, then call act once to fold rows 1 and 2 into row 0, and read results with get.
 */
package teldera.patch.tconstruct.armorex.mechanism;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.register.AttributeRegister;
import teldera.patch.tconstruct.armorex.respchain.DamageSourcePredicates;

public class AttributeEntry {
    protected final float[][] attributes = new float[3][6];

    /**
     * Rows 0 and 1 start at 0 and row 2 at 1, so act leaves values unchanged when no modifiers are
     * added; protection starts at 1, which act keeps at 1.
     */
    public AttributeEntry() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 6; j++) {
                this.attributes[i][j] = i == 2 ? 1f : 0f;
            }
        }
        this.attributes[0][5] = 1f;
    }

    public AttributeEntry read(DamageSource src, LivingEntity living) {
        // Flat columns 0 to 2 are read only when src does not match tag f_268490_, and columns 3
        // to 5 each depend on their own bypass predicate; a skipped column keeps its previous
        // value, by default 0, or 1 for protection, whose read also passes 1.0 as its last
        // argument.
        if (!src.m_269533_(DamageTypeTags.f_268490_)) {
            // flat
            this.attributes[0][0] =
                    (float) Util.safelyGetAttribute(living, Attributes.f_22284_, 0.0);
            this.attributes[0][1] =
                    (float) Util.safelyGetAttribute(living, Attributes.f_22285_, 0.0);
            this.attributes[0][2] =
                    (float) Util.safelyGetAttribute(living, AttributeRegister.ARMOR_STRENGTH.get(),
                            0.0);
        }
        // pre reduction
        if (!DamageSourcePredicates.BYPASSES_REDUCTION.matches(src))
            this.attributes[0][3] = (float) Util.safelyGetAttribute(living,
                    AttributeRegister.PRE_REDUCTION.get(), 0.0);
        // post reduction
        if (!DamageSourcePredicates.BYPASSES_BLOCKING.matches(src))
            this.attributes[0][4] = (float) Util.safelyGetAttribute(living,
                    AttributeRegister.POST_REDUCTION.get(), 0.0);
        // protection
        if (!DamageSourcePredicates.BYPASSES_PROTECTION.matches(src))
            this.attributes[0][5] = (float) Util.safelyGetAttribute(living,
                    AttributeRegister.PROTECTION.get(), 1.0);
        return this;
    }

    /**
     * Copies into row 0 from column from, dropping anything past column 5: from 4 with three
     * values writes columns 4 and 5 only, and a from outside 0 to 5 changes nothing.
     */
    public AttributeEntry accept(int from, float... values) {
        if (from > 5 || from < 0)
            return this;
        int ceiling = Math.min(6, values.length + from);
        System.arraycopy(values, 0, this.attributes[0], from, ceiling - from);
        return this;
    }

    public AttributeEntry act() {
        // For columns 0 to 4, negatives in all three rows are raised to 0 before scaling, so value
        // 10 with base 0.5 and total 1.2 becomes 10 × 1.5 × 1.2 = 18; a second call applies the
        // multipliers again.
        for (int j = 0; j < 5; j++) {
            if (this.attributes[0][j] < 0)
                this.attributes[0][j] = 0;
            if (this.attributes[1][j] < 0)
                this.attributes[1][j] = 0f;
            if (this.attributes[2][j] < 0)
                this.attributes[2][j] = 0f;
            this.attributes[0][j] *=
                    (1f + this.attributes[1][j]) * this.attributes[2][j];
        }
        // Protection is scaled through its complement and clamped to 0..1: value 0.8, base 0.5 and
        // total 1 give (1 - 0.8) × 1.5 = 0.3 and a result of 0.7. Rows 1 and 2 of this column are
        // not raised to 0 first.
        this.attributes[0][5] =
                1 - Math.max(0,
                        Math.min(1, (1 - this.attributes[0][5]) * (1 + this.attributes[1][5])
                                * this.attributes[2][5]));
        return this;
    }

    /**
     * Unlike the setters, both getters skip bounds checks, so an index outside the matrix throws
     * ArrayIndexOutOfBoundsException.
     */
    public float get(int i, int j) {
        return this.attributes[i][j];
    }

    public float get(int j) {
        return this.attributes[0][j];
    }

    public void set(int index, float value) {
        if (index < 0 || index > 5)
            return;
        this.attributes[0][index] = value;
    }

    public void setAt(int row, int index, float value) {
        if (row < 0 || row > 2 || index < 0 || index > 5)
            return;
        this.attributes[row][index] = value;
    }

    /**
     * Protection is stored as the complement that act scales, so the value is negated: add(5, 0.2)
     * takes the default 1.0 to 0.8, and act with neutral multipliers then returns 0.8.
     */
    public void add(int index, float value) {
        if (index < 0 || index > 5)
            return;
        if (index == 5)
            value = -value;
        this.attributes[0][index] += value;
    }

    /**
     * Base multipliers sum: two calls with 0.5 give a factor of 1 + 1.0 = 2.
     */
    public void multiply_base(int index, float value) {
        if (index < 0 || index > 5)
            return;
        this.attributes[1][index] += value;
    }

    /**
     * Total multipliers compound: two calls with 0.5 give 1.5 × 1.5 = 2.25.
     */
    public void multiply_total(int index, float value) {
        if (index < 0 || index > 5)
            return;
        this.attributes[2][index] *= 1f + value;
    }
}
