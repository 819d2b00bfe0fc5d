// Plain stand-in for slimeknights.tconstruct.library.client.data.spritetransformer.RecolorSpriteTransformer (Tinkers' Construct).
package slimeknights.tconstruct.library.client.data.spritetransformer;

/** Recolours each pixel by its grey level through a colour mapping, keeping its alpha. */
public record RecolorSpriteTransformer(GreyToColorMapping mapping) implements IRecolorSpriteTransformer {
    @Override
    public int getNewColor(int color, int x, int y) {
        return IRecolorSpriteTransformer.withAlpha(mapping.getColorForGrey(IRecolorSpriteTransformer.grey(color)), color);
    }
}
