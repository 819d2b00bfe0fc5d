// Plain stand-in for slimeknights.tconstruct.library.client.data.spritetransformer.IRecolorSpriteTransformer (Tinkers' Construct).
package slimeknights.tconstruct.library.client.data.spritetransformer;

import com.mojang.blaze3d.platform.NativeImage;

/** Turns a greyscale sprite into a material's sprite, pixel by pixel (colours are ABGR, as NativeImage holds them). */
public interface IRecolorSpriteTransformer {
    /** New colour of the pixel at (x, y) whose colour is {@code color}. */
    int getNewColor(int color, int x, int y);

    /** A recoloured copy of the image; {@code allowAnimated} lets animated transformers add frames. */
    default NativeImage transformCopy(NativeImage image, boolean allowAnimated) {
        // allowAnimated is ignored here, so the copy always has the source's size with every pixel
        // recoloured in place, unlike Tinkers' Construct, where animated transformers may add
        // frames.
        int w = image.getWidth(), h = image.getHeight();
        NativeImage copy = new NativeImage(w, h, true);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) copy.setPixelRGBA(x, y, getNewColor(image.getPixelRGBA(x, y), x, y));
        }
        return copy;
    }

    /** Grey level (0-255) of an ABGR colour: the mean of its channels. */
    static int grey(int color) { return ((color & 0xFF) + (color >> 8 & 0xFF) + (color >> 16 & 0xFF)) / 3; }

    /** The colour with its alpha scaled by the source pixel's alpha. */
    static int withAlpha(int color, int sourceColor) {
        int alpha = (color >>> 24) * (sourceColor >>> 24) / 255;
        return alpha << 24 | color & 0xFFFFFF;
    }

    /** Linear blend of two ABGR colours, {@code t} from 0 (a) to 1 (b). */
    static int lerp(int a, int b, float t) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = a >>> shift & 0xFF, cb = b >>> shift & 0xFF;
            result |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return result;
    }

    /** ARGB (as written in code) to ABGR (as NativeImage holds). */
    static int fromARGB(int argb) { return argb & 0xFF00FF00 | argb >> 16 & 0xFF | (argb & 0xFF) << 16; }
}
