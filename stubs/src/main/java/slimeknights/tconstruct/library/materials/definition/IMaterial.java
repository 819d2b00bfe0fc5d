// Plain stand-in for slimeknights.tconstruct.library.materials.definition.IMaterial (Tinkers' Construct).
package slimeknights.tconstruct.library.materials.definition;

/** A loaded material definition. */
public interface IMaterial {
    MaterialId UNKNOWN_ID = new MaterialId("tconstruct", "unknown");
    IMaterial UNKNOWN = new Material(UNKNOWN_ID, 0, true);

    MaterialId getIdentifier();

    int getTier();

    boolean isHidden();
}
