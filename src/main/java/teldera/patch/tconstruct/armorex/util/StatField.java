/*
 * Lists the armor stats that modules can name. Each stat carries a translatable tooltip key built
 * from its lower-case name and a flag for percent-only display, which Operation uses to pick a
 * format. The loader reads names in any case and writes them in lower case.
 */
package teldera.patch.tconstruct.armorex.util;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.network.chat.Component;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;

public enum StatField {
  ARMOR,
  TOUGHNESS,
  STRENGTH,
  REDUCTION,
  DAMAGE_BLOCK,
  PROTECTION;

  /**
   * PROTECTION is the only percent-only stat, so isPercentOnly is false for every other constant.
   */
  private static final Set<StatField> PERCENT_ONLY_STATS = EnumSet.of(PROTECTION);

  /**
   * For example, DAMAGE_BLOCK gets the key "module.stat.tconarmorex.damage_block".
   */
  public final Component key = Component.m_237115_("module.stat.tconarmorex." + name().toLowerCase(Locale.ROOT));
  public static final Loadable<StatField> LOADER = StringLoadable.DEFAULT.xmap(
      (s, err) -> {
          try {
              return fromString(s);
          } catch (RuntimeException e) {
              throw err.create(e);
          }
      },
      (stat, err) -> stat.name().toLowerCase(Locale.ROOT)  // Return the name when encoding
  );

  public boolean isPercentOnly() {
    return PERCENT_ONLY_STATS.contains(this);
  }

  /**
   * Matching ignores case through the root locale; an unknown name throws IllegalArgumentException
   * quoting the original text.
   */
  public static StatField fromString(String stat) {
      try {
          return StatField.valueOf(stat.toUpperCase(Locale.ROOT));
      } catch (IllegalArgumentException e) {
          throw new IllegalArgumentException("Unknown stat: " + stat);
      }
  }
}
