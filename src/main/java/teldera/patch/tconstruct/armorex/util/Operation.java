/*
 * Lists the three ways a stat value can change an AttributeEntry. Each constant picks a tooltip
 * number format from the stat's percent-only flag and sends the value to the matching
 * AttributeEntry method. The loader reads names in any case and writes them back in lower case.
 */
package teldera.patch.tconstruct.armorex.util;

import java.text.DecimalFormat;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.mechanism.AttributeEntry;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;

public enum Operation {
  ADD,
  MUL,
  MUL_TOTAL;

  public static final Loadable<Operation> LOADER = StringLoadable.DEFAULT.xmap(
    (s,err) -> {
      try {
        return fromString(s);
      } catch (RuntimeException e) {
        throw err.create(e);
      }
    }, (op, err) -> op.name().toLowerCase()
  );

  /**
   * Worked cases: ADD on ARMOR gives BONUS_FORMAT, while ADD on PROTECTION gives
   * PRECISE_EXTRA_PERCENT_FORMAT; MUL_TOTAL ignores the stat.
   */
  public DecimalFormat getFormat(StatField stat) {
    var isPercentOnly = stat.isPercentOnly();

    return switch (this) {
      case ADD -> isPercentOnly ? Util.PRECISE_EXTRA_PERCENT_FORMAT : slimeknights.tconstruct.library.utils.Util.BONUS_FORMAT;
      case MUL -> isPercentOnly ? Util.PRECISE_MULTIPLY_PERCENT_FORMAT : Util.PRECISE_EXTRA_PERCENT_FORMAT;
      case MUL_TOTAL -> slimeknights.tconstruct.library.utils.Util.MULTIPLIER_FORMAT;
    };
  }

  public void applyTo(AttributeEntry attr, int statIndex, float value) {
    switch (this) {
      case ADD -> attr.add(statIndex, value);
      case MUL -> attr.multiply_base(statIndex, value);
      case MUL_TOTAL -> attr.multiply_total(statIndex, value);
    }
  }

  /**
   * Upper-cases the text before matching, so "mul_total" gives MUL_TOTAL; an unknown name throws
   * IllegalArgumentException quoting the text as given, which LOADER passes to err.create.
   */
  public static Operation fromString(String op) {
    try {
      return valueOf(op.toUpperCase());
    } catch (IllegalArgumentException e) {
      throw new IllegalArgumentException("Unknown operation: " + op);
    }
  }
}
