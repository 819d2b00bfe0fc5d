// Plain stand-in for slimeknights.tconstruct.library.materials.definition.Material (Tinkers' Construct).
package slimeknights.tconstruct.library.materials.definition;

public record Material(MaterialId getIdentifier, int getTier, boolean isHidden) implements IMaterial {}
