// Plain stand-in for slimeknights.mantle.client.TooltipKey (Mantle).
package slimeknights.mantle.client;

/** Modifier key held while a tooltip is built: none, shift, control, or not known (no screen). */
public enum TooltipKey {
    NORMAL, SHIFT, CONTROL, UNKNOWN
}
