// Plain stand-in for slimeknights.tconstruct.common.TinkerTags (Tinkers' Construct).
package slimeknights.tconstruct.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import slimeknights.tconstruct.TConstruct;

public final class TinkerTags {
    private TinkerTags() {}

    public static final class Items {
        private Items() {}

        public static final TagKey<Item> DURABILITY = tag("modifiable/durability");
        public static final TagKey<Item> ARMOR = tag("modifiable/armor");
        /** Tools whose modifiers also act from the hands (shields). */
        public static final TagKey<Item> HELD = tag("modifiable/held");
        /** Tools that mine blocks. */
        public static final TagKey<Item> HARVEST = tag("modifiable/harvest");

        private static TagKey<Item> tag(String name) {
            return TagKey.m_203882_(Registries.f_256913_, TConstruct.getResource(name));
        }
    }
}
