// Plain stand-in for slimeknights.tconstruct.library.client.data.spritetransformer.GreyToSpriteTransformer (Tinkers' Construct).
package slimeknights.tconstruct.library.client.data.spritetransformer;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * Like a colour mapping, but a grey level may map to a texture (tinted, tiled over the sprite): the pixel then takes the
 * texture's colour at the same position. Textures are read through {@link #reader}, which the texture generator sets.
 */
public class GreyToSpriteTransformer implements IRecolorSpriteTransformer {
    /** Reads a texture (id without "textures/" and ".png"); set by the generator before transforming. */
    public static Function<ResourceLocation, NativeImage> reader = id -> {
        throw new IllegalStateException("No sprite reader to load " + id);
    };

    private final List<Point> points;

    private GreyToSpriteTransformer(List<Point> points) { this.points = points; }

    public static Builder builderFromBlack() { return new Builder().addARGB(0, 0xFF000000); }

    @Override
    public int getNewColor(int color, int x, int y) {
        int grey = IRecolorSpriteTransformer.grey(color);
        Point prev = null;
        for (Point p : points) {
            if (grey <= p.grey) {
                int c = p.color(x, y);
                if (prev != null && grey != p.grey) {
                    c = IRecolorSpriteTransformer.lerp(prev.color(x, y), c, (grey - prev.grey) / (float) (p.grey - prev.grey));
                }
                return IRecolorSpriteTransformer.withAlpha(c, color);
            }
            prev = p;
        }
        return IRecolorSpriteTransformer.withAlpha(prev.color(x, y), color);
    }

    /** A grey level's colour (ABGR), or a texture multiplied by that colour. */
    private static final class Point {
        final int grey, color;
        @Nullable
        final ResourceLocation texture;
        @Nullable
        NativeImage image;

        Point(int grey, int color, @Nullable ResourceLocation texture) {
            this.grey = grey;
            this.color = color;
            this.texture = texture;
        }

        int color(int x, int y) {
            if (texture == null) return color;
            if (image == null) image = reader.apply(texture);
            int t = image.getPixelRGBA(x % image.getWidth(), y % image.getHeight()), result = 0;
            for (int shift = 0; shift < 32; shift += 8) result |= (t >>> shift & 0xFF) * (color >>> shift & 0xFF) / 255 << shift;
            return result;
        }
    }

    public static class Builder {
        private final List<Point> points = new ArrayList<>();

        private Builder add(int grey, int argb, @Nullable ResourceLocation texture) {
            if (!points.isEmpty() && points.get(points.size() - 1).grey >= grey) throw new IllegalArgumentException("Grey " + grey + " out of order");
            points.add(new Point(grey, IRecolorSpriteTransformer.fromARGB(argb), texture));
            return this;
        }

        public Builder addARGB(int grey, int argb) { return add(grey, argb, null); }

        public Builder addTexture(int grey, ResourceLocation texture) { return add(grey, 0xFFFFFFFF, texture); }

        /** The texture tinted by the ARGB colour. */
        public Builder addTexture(int grey, ResourceLocation texture, int tintARGB) { return add(grey, tintARGB, texture); }

        public GreyToSpriteTransformer build() { return new GreyToSpriteTransformer(List.copyOf(points)); }
    }
}
