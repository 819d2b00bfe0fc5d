// Plain stand-in for net.minecraft.world.entity.ai.attributes.Attribute (Minecraft).
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    /** getDefaultValue */
    public double m_22082_() {
        return defaultValue;
    }

    /** sanitizeValue */
    public double m_6740_(double value) {
        return value;
    }

    /** setSyncable: no client to sync to here */
    public Attribute m_22084_(boolean syncable) {
        // The flag is dropped. Minecraft stores it and reports it through isClientSyncable.
        return this;
    }

    /** getDescriptionId */
    public String m_22087_() {
        return descriptionId;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
