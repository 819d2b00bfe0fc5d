// Plain stand-in for slimeknights.tconstruct.tools.TinkerTools (Tinkers' Construct).
package slimeknights.tconstruct.tools;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;

import slimeknights.mantle.registration.object.ItemObject;
import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.common.registration.ItemDeferredRegisterExtension;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.item.ModifiableItem;
import slimeknights.tconstruct.library.tools.item.ranged.ModifiableBowItem;

/** TC's held tools the stand-in has, each with the tool definition of its name (tinkering/tool_definitions). */
public final class TinkerTools {
    private static final ItemDeferredRegisterExtension ITEMS = new ItemDeferredRegisterExtension(TConstruct.MOD_ID);
    private static final Item.Properties TOOL = new Item.Properties().m_41487_(1);

    public static final ItemObject<ModifiableItem> pickaxe = ITEMS.register("pickaxe", () -> new ModifiableItem(TOOL, definition("pickaxe")));
    public static final ItemObject<ModifiableItem> sword = ITEMS.register("sword", () -> new ModifiableItem(TOOL, definition("sword")));
    public static final ItemObject<ModifiableBowItem> longbow = ITEMS.register("longbow", () -> new ModifiableBowItem(TOOL, definition("longbow")));
    public static final ItemObject<ModifiableItem> earthStaff = ITEMS.register("earth_staff", () -> new ModifiableItem(TOOL, definition("earth_staff")));

    private TinkerTools() {}

    private static ToolDefinition definition(String name) {
        return ToolDefinition.create(TConstruct.getResource(name));
    }

    /** Adds the tools to the mod bus's registry events (called by TConstruct). */
    public static void init(IEventBus modBus) { ITEMS.register(modBus); }
}
