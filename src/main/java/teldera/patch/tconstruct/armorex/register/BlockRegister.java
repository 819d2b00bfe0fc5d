/*
 * Creates an empty deferred block register for the tconarmorex namespace and binds it to the given
 * event bus. No blocks are added to it here.
 */
package teldera.patch.tconstruct.armorex.register;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockRegister {

    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "tconarmorex");

    private BlockRegister() {
    }

    public static void registry(IEventBus bus) {
        BLOCKS.register(bus);
    }
}
