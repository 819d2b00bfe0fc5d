/*
 * Client-side mod-bus listener with two jobs. During client setup it registers the broken-tool
 * item property on every piece of both the regular and the unique armor sets. It also binds the
 * share-damage particle type to a provider built from its sprite set.
 */
package teldera.patch.tconstruct.armorex.client;

import net.minecraft.world.item.ArmorItem;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import teldera.patch.tconstruct.armorex.register.ItemRegister;
import teldera.patch.tconstruct.armorex.register.ParticleRegister;

import slimeknights.mantle.registration.object.EnumObject;
import slimeknights.tconstruct.library.client.model.TinkerItemProperties;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;

@Mod.EventBusSubscriber(modid = "tconarmorex", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Client setup runs in parallel with other mods, so the property registration is queued to
        // run on the main thread.
        event.enqueueWork(() -> {
            for (EnumObject<ArmorItem.Type, ModifiableArmorItem> armor : ItemRegister.ARMORS.values()) {
                armor.forEach(TinkerItemProperties::registerBrokenProperty);
            }
            for (EnumObject<ArmorItem.Type, ModifiableArmorItem> armor : ItemRegister.UNIQUE_ARMORS.values()) {
                armor.forEach(TinkerItemProperties::registerBrokenProperty);
            }
        });
    }

    @SubscribeEvent
    public static void registerParticleFactories(RegisterParticleProvidersEvent event) {
        // The provider constructor receives the sprite set loaded for this particle type, from
        // which particles take their textures.
        event.registerSpriteSet(ParticleRegister.SHARE_DAMAGE.get(), ShareDamageParticle.Provider::new);
    }
}
