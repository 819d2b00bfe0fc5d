/*
 * Formats countdowns as " (m:ss)" strings. Seconds 0 to 59 are precomputed and longer spans are
 * formatted on demand. Input outside the allowed range gives an empty string.
 */
package teldera.patch.tconstruct.armorex.cache.client;

public class TimeCache {
    public static final CountDown COUNT_DOWN = new CountDown(60);

    private TimeCache() {}

    public static final class CountDown {
        private final String[] cache;

        private CountDown(int cacheSize) {
            this.cache = new String[cacheSize];

            for (int i = 0; i < cacheSize; i++) {
                this.cache[i] = String.format(" (%d:%02d)", i / 60, i % 60);
            }
        }

        private String tryCache(int seconds) {
            if (seconds < this.cache.length)
                return this.cache[seconds];

            return String.format(" (%d:%02d)", seconds / 60, seconds % 60);
        }

        public String seconds(int seconds) {
            // Accepts 0 to 3600 seconds; for example, 1500 gives " (25:00)".
            if (seconds <= 3600 && seconds >= 0)
                return tryCache(seconds);
            return "";
        }

        public String ticks(int ticks) {
            // Ticks are divided by 20 and truncated, so 1250 ticks is 62 seconds, which is past
            // the cache and gives " (1:02)". 72000 ticks matches the 3600-second limit.
            if (ticks <= 72000 && ticks >= 0)
                return tryCache(ticks / 20);
            return "";
        }
    }
}
