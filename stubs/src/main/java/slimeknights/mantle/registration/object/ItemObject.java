// Plain stand-in for slimeknights.mantle.registration.object.ItemObject (Mantle).
package slimeknights.mantle.registration.object;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.RegistryObject;

/** A registered item (or item-like) with its id. */
public class ItemObject<I> implements Supplier<I> {
    private final ResourceLocation id;
    private final Supplier<? extends I> entry;

    public ItemObject(RegistryObject<? extends I> object) {
        this.id = object.getId();
        this.entry = object;
    }

    @Override
    public I get() {
        return entry.get();
    }

    public ResourceLocation getId() {
        return id;
    }
}
