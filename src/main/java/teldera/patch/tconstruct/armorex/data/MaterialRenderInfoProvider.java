/*
 * Registers a material render info provider labelled TCAE Material Render Info, which adds no
 * entries because addMaterialRenderInfo is empty.
 */
package teldera.patch.tconstruct.armorex.data;

import net.minecraft.data.PackOutput;

import slimeknights.tconstruct.library.client.data.material.AbstractMaterialRenderInfoProvider;

public class MaterialRenderInfoProvider extends AbstractMaterialRenderInfoProvider {
    public MaterialRenderInfoProvider(PackOutput output) {
        super(output);
    }

    @Override
    public String m_6055_() {
        return "TCAE Material Render Info";
    }

    @Override
    protected void addMaterialRenderInfo() {

    }
}
