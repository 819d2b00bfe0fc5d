/*
 * Builds render info for five addon materials, each with a tint color, the shared "metal" fallback
 * and a luminosity. The tints are computed once, when the class loads, by sampling the palettes in
 * MaterialSpriteProvider, so the render colors follow those palettes.
 */
package teldera.patch.tconstruct.armorex.data.material;

import javax.annotation.Nonnull;

import net.minecraft.data.PackOutput;
import net.minecraftforge.common.data.ExistingFileHelper;

import slimeknights.tconstruct.library.client.data.material.AbstractMaterialRenderInfoProvider;
import slimeknights.tconstruct.library.client.data.material.AbstractMaterialSpriteProvider;
import slimeknights.tconstruct.library.client.data.spritetransformer.GreyToColorMapping;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.utils.Util;

public class MaterialRenderInfoProvider extends AbstractMaterialRenderInfoProvider {

  public MaterialRenderInfoProvider(PackOutput output,
    AbstractMaterialSpriteProvider materialSprites, ExistingFileHelper existingFileHelper) {
    super(output, materialSprites, existingFileHelper);
  }

  /**
   * For example, ancient metal's tint is its palette's color at grey 216, run through colorFrom;
   * each material samples its own grey level.
   */
  public static final int ANCIENT_METAL = colorFrom(MaterialSpriteProvider.ANCIENT_METAL, 216);
  public static final int BLACK_STEEL = colorFrom(MaterialSpriteProvider.BLACK_STEEL, 224);
  public static final int CURSIUM = colorFrom(MaterialSpriteProvider.CURSIUM, 204);
  public static final int IGNITIUM = colorFrom(MaterialSpriteProvider.IGNITIUM, 207);
  public static final int WITHERITE = colorFrom(MaterialSpriteProvider.WITHERITE, 212);

  /**
   * Samples the grey-to-color palette at one grey value and converts the result with the BGR
   * translation before it is used as a render color.
   */
  private static int colorFrom(GreyToColorMapping map, int grey) {
    return Util.translateColorBGR(map.getColorForGrey(grey));
  }


  @Nonnull
  @Override
  public String m_6055_() {
    return "TCAE Addon Render Info";
  }

  @Override protected void addMaterialRenderInfo() {

    this.addRenderInfo("ancient_metal", ANCIENT_METAL, 3);
    this.addRenderInfo("black_steel", BLACK_STEEL, 0);
    this.addRenderInfo("cursium", CURSIUM, 7);
    this.addRenderInfo("ignitium", IGNITIUM, 10);
    this.addRenderInfo("witherite", WITHERITE, 6);
  }

  /**
   * Every material id is built in the tconarmorex namespace, so each name passed here must match
   * the id its material is defined under.
   */
  private void addRenderInfo(String name, int color, int luminosity) {
    this.buildRenderInfo(new MaterialId("tconarmorex", name)).color(color).fallbacks("metal")
      .luminosity(luminosity);
  }
}
