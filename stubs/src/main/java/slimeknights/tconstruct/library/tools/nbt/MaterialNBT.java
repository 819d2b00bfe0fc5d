// Plain stand-in for slimeknights.tconstruct.library.tools.nbt.MaterialNBT (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.nbt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;

/** The materials of a tool, one per material slot of its definition. */
public class MaterialNBT {
    public static final MaterialNBT EMPTY = new MaterialNBT(List.of());

    private final List<MaterialVariantId> materials;

    public MaterialNBT(List<MaterialVariantId> materials) {
        this.materials = List.copyOf(materials);
    }

    public MaterialVariantId get(int index) {
        return materials.get(index);
    }

    public int size() {
        return materials.size();
    }

    public ListTag serializeToNBT() {
        ListTag list = new ListTag();
        materials.forEach(m -> list.add(StringTag.m_129297_(m.toString())));
        return list;
    }

    public static MaterialNBT readFromNBT(ListTag list) {
        List<MaterialVariantId> materials = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MaterialVariantId id = MaterialVariantId.tryParse(list.m_128778_(i));
            if (id != null) materials.add(id);
        }
        return new MaterialNBT(materials);
    }

    @Override
    public String toString() {
        return "MaterialNBT" + materials;
    }
}
