// Plain stand-in for net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent (Forge).
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
