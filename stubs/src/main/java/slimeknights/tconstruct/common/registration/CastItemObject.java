// Plain stand-in for slimeknights.tconstruct.common.registration.CastItemObject (Tinkers' Construct).
package slimeknights.tconstruct.common.registration;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.RegistryObject;

import slimeknights.mantle.registration.object.ItemObject;

/** The three casts of one part; {@link #get()} is the gold cast. */
public class CastItemObject extends ItemObject<Item> {
    private final ResourceLocation name;
    private final Supplier<? extends Item> sand, redSand;

    public CastItemObject(ResourceLocation name, RegistryObject<? extends Item> gold, Supplier<? extends Item> sand, Supplier<? extends Item> redSand) {
        super(gold);
        this.name = name;
        this.sand = sand;
        this.redSand = redSand;
    }

    /** Id of the part the casts shape. */
    public ResourceLocation getName() { return name; }

    public Item getSand() { return sand.get(); }

    public Item getRedSand() { return redSand.get(); }
}
