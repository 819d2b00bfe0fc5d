// Plain stand-in for net.minecraft.world.entity.ai.attributes.AttributeModifier (Minecraft).
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/**
 * Record equality compares all four fields, while Minecraft's AttributeModifier compares ids only.
 */
public record AttributeModifier(UUID id, String name, double amount, Operation operation) {
    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    /** getId */
    public UUID m_22209_() {
        return id;
    }

    /** getName */
    public String m_22214_() {
        return name;
    }

    /** getAmount */
    public double m_22218_() {
        return amount;
    }

    /** getOperation */
    public Operation m_22217_() {
        return operation;
    }

    public enum Operation {
        ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL;

        /** toValue */
        public int m_22235_() {
            return ordinal();
        }

    }
}
