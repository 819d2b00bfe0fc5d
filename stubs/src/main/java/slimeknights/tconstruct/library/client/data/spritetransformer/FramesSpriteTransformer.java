// Plain stand-in for slimeknights.tconstruct.library.client.data.spritetransformer.FramesSpriteTransformer (Tinkers' Construct).
package slimeknights.tconstruct.library.client.data.spritetransformer;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.ResourceLocation;

/**
 * An animated recolour: one frame per transformer, stacked top to bottom. The animation timing is taken from the
 * .png.mcmeta of {@code metaPath}, which the texture generator copies next to the output.
 */
public record FramesSpriteTransformer(ResourceLocation metaPath, IRecolorSpriteTransformer[] frames) implements IRecolorSpriteTransformer {
    /** Unanimated, the first frame. */
    @Override
    public int getNewColor(int color, int x, int y) { return frames[0].getNewColor(color, x, y); }

    @Override
    public NativeImage transformCopy(NativeImage image, boolean allowAnimated) {
        if (!allowAnimated) return IRecolorSpriteTransformer.super.transformCopy(image, false);
        int w = image.getWidth(), h = image.getHeight();
        NativeImage out = new NativeImage(w, h * frames.length, true);
        for (int f = 0; f < frames.length; f++) {
            NativeImage frame = frames[f].transformCopy(image, false);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) out.setPixelRGBA(x, f * h + y, frame.getPixelRGBA(x, y));
            }
        }
        return out;
    }
}
