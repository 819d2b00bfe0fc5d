// Plain stand-in for slimeknights.tconstruct.tools.TinkerToolParts (Tinkers' Construct).
package slimeknights.tconstruct.tools;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;

import slimeknights.mantle.registration.object.EnumObject;
import slimeknights.mantle.registration.object.ItemObject;
import slimeknights.tconstruct.common.registration.ItemDeferredRegisterExtension;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;
import slimeknights.tconstruct.tools.stats.StatlessMaterialStats;

/** The Tinkers' parts the mod names: armor plating (tconstruct:&lt;slot&gt;_plating), maille and shield core. */
public final class TinkerToolParts {
    private static final ItemDeferredRegisterExtension ITEMS = new ItemDeferredRegisterExtension("tconstruct");
    private static final Item.Properties PROPS = new Item.Properties();

    public static final EnumObject<ArmorItem.Type, ToolPartItem> plating = ITEMS.registerEnum(ArmorItem.Type.values(), "plating",
            type -> new ToolPartItem(PROPS, new MaterialStatsId("tconstruct", "plating_" + type.m_266355_())));
    public static final ItemObject<ToolPartItem> maille = ITEMS.register("maille", () -> new ToolPartItem(PROPS, new MaterialStatsId("tconstruct", "maille")));
    public static final ItemObject<ToolPartItem> shieldCore = ITEMS.register("shield_core", () -> new ToolPartItem(PROPS, StatlessMaterialStats.SHIELD_CORE.getIdentifier()));

    private TinkerToolParts() {}

    /** Adds the part items to the mod bus's registry events (called by TConstruct). */
    public static void init(IEventBus modBus) { ITEMS.register(modBus); }
}
