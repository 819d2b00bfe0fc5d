// Plain stand-in for slimeknights.tconstruct.library.events.ToolEquipmentChangeEvent (Tinkers' Construct).
package slimeknights.tconstruct.library.events;

import net.minecraftforge.eventbus.api.Event;

import slimeknights.tconstruct.library.tools.context.EquipmentChangeContext;

/** Posted on the game bus when a TC tool goes into or out of an equipment slot. */
public class ToolEquipmentChangeEvent extends Event {
    private final EquipmentChangeContext context;

    public ToolEquipmentChangeEvent(EquipmentChangeContext context) {
        this.context = context;
    }

    public EquipmentChangeContext getContext() {
        return context;
    }
}
