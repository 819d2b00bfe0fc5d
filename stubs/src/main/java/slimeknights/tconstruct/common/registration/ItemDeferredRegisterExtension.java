// Plain stand-in for slimeknights.tconstruct.common.registration.ItemDeferredRegisterExtension (Tinkers' Construct).
package slimeknights.tconstruct.common.registration;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import slimeknights.mantle.registration.object.EnumObject;
import slimeknights.mantle.registration.object.ItemObject;

/** Deferred item register of a mod, with Tinkers' helpers for casts and enum item sets. */
public class ItemDeferredRegisterExtension {
    private final DeferredRegister<Item> register;

    public ItemDeferredRegisterExtension(String modId) {
        register = DeferredRegister.create(ForgeRegistries.ITEMS, modId);
    }

    public void register(IEventBus bus) { register.register(bus); }

    public <I extends Item> ItemObject<I> register(String name, Supplier<? extends I> item) {
        return new ItemObject<>(register.register(name, item));
    }

    public ItemObject<Item> register(String name, Item.Properties props) { return register(name, () -> new Item(props)); }

    /** Items "&lt;name&gt;_&lt;value&gt;" for each value. */
    public <T extends Enum<T>, I extends Item> EnumObject<T, I> registerEnum(String name, T[] values, Function<T, ? extends I> item) {
        return registerEnum(values, v -> name + "_" + lower(v), item);
    }

    /** Items "&lt;value&gt;_&lt;name&gt;" for each value. */
    public <T extends Enum<T>, I extends Item> EnumObject<T, I> registerEnum(T[] values, String name, Function<T, ? extends I> item) {
        return registerEnum(values, v -> lower(v) + "_" + name, item);
    }

    private <T extends Enum<T>, I extends Item> EnumObject<T, I> registerEnum(T[] values, Function<T, String> naming, Function<T, ? extends I> item) {
        Map<T, Supplier<? extends I>> map = new LinkedHashMap<>();
        for (T value : values) map.put(value, register.register(naming.apply(value), () -> item.apply(value)));
        return new EnumObject<>(map);
    }

    /** Gold, sand and red sand casts of a part: "&lt;part&gt;_cast", "&lt;part&gt;_sand_cast", "&lt;part&gt;_red_sand_cast". */
    public CastItemObject registerCast(ItemObject<?> part, Item.Properties props) {
        ResourceLocation name = part.getId();
        String path = name.m_135815_();
        return new CastItemObject(name, register.register(path + "_cast", () -> new Item(props)),
                register.register(path + "_sand_cast", () -> new Item(props)), register.register(path + "_red_sand_cast", () -> new Item(props)));
    }

    private static String lower(Enum<?> value) { return value.name().toLowerCase(Locale.ROOT); }
}
