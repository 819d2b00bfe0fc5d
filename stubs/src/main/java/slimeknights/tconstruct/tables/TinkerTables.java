// Plain stand-in for slimeknights.tconstruct.tables.TinkerTables (Tinkers' Construct).
package slimeknights.tconstruct.tables;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/** The Tinkers' tables module: here only the creative tabs, tables (the mod's tabs follow it) and TinkerCommons' general one. */
public final class TinkerTables {
    /**
     * Registers only the two creative tabs; TC's real module also registers the table blocks and
     * menus.
     */
    private static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.f_279569_, "tconstruct");
    public static final RegistryObject<CreativeModeTab> tabTables = CREATIVE_TABS.register("tables",
            () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.tconstruct.tables")).m_257652_());
    static {
        CREATIVE_TABS.register("general", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.tconstruct.general")).m_257652_());
    }

    private TinkerTables() {}

    /** Adds the tab to the mod bus's registry events (called by TConstruct). */
    public static void init(IEventBus modBus) { CREATIVE_TABS.register(modBus); }
}
