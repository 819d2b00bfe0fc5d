// Plain stand-in for slimeknights.tconstruct.library.materials.definition.MaterialVariant (Tinkers' Construct).
package slimeknights.tconstruct.library.materials.definition;

/** A material variant chosen for a tool. */
public record MaterialVariant(MaterialVariantId getVariant) {
    public static MaterialVariant of(MaterialVariantId variant) { return new MaterialVariant(variant); }

    public MaterialId getId() { return getVariant.getId(); }
}
