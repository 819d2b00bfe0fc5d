// Plain stand-in for slimeknights.tconstruct.library.client.data.spritetransformer.GreyToColorMapping (Tinkers' Construct).
package slimeknights.tconstruct.library.client.data.spritetransformer;

import java.util.ArrayList;
import java.util.List;

/** Colours given at some grey levels; greys between two of them blend linearly, greys past the last take its colour. */
public class GreyToColorMapping {
    private final int[] greys, colors;

    private GreyToColorMapping(int[] greys, int[] colors) {
        this.greys = greys;
        this.colors = colors;
    }

    /** A mapping starting with black at grey 0. */
    public static Builder builderFromBlack() { return new Builder().addARGB(0, 0xFF000000); }

    /** ABGR colour for the grey level. */
    public int getColorForGrey(int grey) {
        for (int i = 0; i < greys.length; i++) {
            if (grey <= greys[i]) {
                return i == 0 || grey == greys[i] ? colors[i]
                        : IRecolorSpriteTransformer.lerp(colors[i - 1], colors[i], (grey - greys[i - 1]) / (float) (greys[i] - greys[i - 1]));
            }
        }
        return colors[colors.length - 1];
    }

    public static class Builder {
        private final List<int[]> points = new ArrayList<>();

        /** Colour (ARGB) at the grey level; levels must be added in increasing order. */
        public Builder addARGB(int grey, int argb) {
            if (!points.isEmpty() && points.get(points.size() - 1)[0] >= grey) throw new IllegalArgumentException("Grey " + grey + " out of order");
            points.add(new int[]{grey, IRecolorSpriteTransformer.fromARGB(argb)});
            return this;
        }

        public GreyToColorMapping build() {
            return new GreyToColorMapping(points.stream().mapToInt(p -> p[0]).toArray(), points.stream().mapToInt(p -> p[1]).toArray());
        }
    }
}
