// Plain stand-in for slimeknights.mantle.Mantle (Mantle).
package slimeknights.mantle;

import net.minecraft.resources.ResourceLocation;

public final class Mantle {
    private Mantle() {}

    public static ResourceLocation getResource(String name) {
        return ResourceLocation.fromNamespaceAndPath("mantle", name);
    }
}
