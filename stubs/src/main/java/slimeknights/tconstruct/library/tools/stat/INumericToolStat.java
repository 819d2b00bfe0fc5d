// Plain stand-in for slimeknights.tconstruct.library.tools.stat.INumericToolStat (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.stat;

/** A number stat: value = (base + add) * (1 + percent) * multiply. */
public interface INumericToolStat<N extends Number> extends IToolStat<N> {
    void add(ModifierStatsBuilder builder, double value);

    void percent(ModifierStatsBuilder builder, double factor);

    /** Multiplies the value. */
    void multiply(ModifierStatsBuilder builder, double factor);

    /** Multiplies the value and the stat's conditional multiplier. */
    default void multiplyAll(ModifierStatsBuilder builder, double factor) {
        multiply(builder, factor);
        builder.multiplier(this, factor);
    }
}
