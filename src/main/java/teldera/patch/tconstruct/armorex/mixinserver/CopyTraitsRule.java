/*
 * Immutable rule that pairs a target and a source with an integer scale.
 */
package teldera.patch.tconstruct.armorex.mixinserver;

public record CopyTraitsRule(String target, String source, int scale) {
}
