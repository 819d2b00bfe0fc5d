/*
 * Entry point of the mod. The constructor attaches every registry, event handler, crafting
 * condition and the common config to the mod and Forge buses. commonSetup then adds stat types and
 * networking when Forge reaches that phase. Static helpers build ids and translation keys under
 * the mod namespace. Two instance handlers run on the Forge bus: one resets Mantle books on each
 * datapack sync, and one scans all loaded modifiers after every modifier load so their
 * capacity-bar hooks are registered.
 */
package teldera.patch.tconstruct.armorex;

import com.mojang.logging.LogUtils;

import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import teldera.patch.tconstruct.armorex.armors.StatCapacityBarManager;
import teldera.patch.tconstruct.armorex.loader.LoadMaterialsConfig;
import teldera.patch.tconstruct.armorex.network.TCAENetwork;
import teldera.patch.tconstruct.armorex.register.AttributeRegister;
import teldera.patch.tconstruct.armorex.register.BlockRegister;
import teldera.patch.tconstruct.armorex.register.CreativeTabRegister;
import teldera.patch.tconstruct.armorex.register.EffectRegister;
import teldera.patch.tconstruct.armorex.register.FluidRegister;
import teldera.patch.tconstruct.armorex.register.ItemRegister;
import teldera.patch.tconstruct.armorex.register.ModifierRegister;
import teldera.patch.tconstruct.armorex.register.ParticleRegister;
import teldera.patch.tconstruct.armorex.register.SoundRegister;
import teldera.patch.tconstruct.armorex.register.StatsTypeRegister;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.conditions.MaterialLoadCondition;
import teldera.patch.tconstruct.armorex.respchain.logic.EquipmentChangeHandler;
import teldera.patch.tconstruct.armorex.respchain.logic.PlayerLogHandler;
import teldera.patch.tconstruct.armorex.respchain.logic.TickHandler;
import teldera.patch.tconstruct.armorex.respchain.logic.ToolDamageHandler;

import org.slf4j.Logger;

import slimeknights.mantle.client.book.BookLoader;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

@Mod(TCAE.MODID)
public class TCAE {

    public static final String MODID = "tconarmorex";
    public static final Logger LOGGER = LogUtils.getLogger();
    public static final Random RANDOM = new Random();
    /**
     * Prefix that Util.tryParseAsPatch requires and strips, trailing slash included; a path
     * without it is not treated as a patch.
     */
    public static final String PATCH_PATH = "armorpatch/";

    /**
     * Keys namespaced with MODID, so this one reads "tconarmorex:copy_traits".
     */
    public static final String COPY_KEY = MODID + ":copy_traits";
    public static final String ADD_KEY = MODID + ":add_traits";
    public static final String OVERRIDE_KEY = MODID + ":overrides";


    /**
     * Everything is attached here, before any lifecycle event fires. The config must be registered
     * here so that TCAEConfig.onLoad has a spec to load.
     */
    public TCAE(FMLJavaModLoadingContext context) {
        IEventBus MOD_BUS = context.getModEventBus();
        MOD_BUS.addListener(this::commonSetup);

        AttributeRegister.registry(MOD_BUS);
        ItemRegister.registry(MOD_BUS);
        BlockRegister.registry(MOD_BUS);
        CreativeTabRegister.registry(MOD_BUS);
        ModifierRegister.registry(MOD_BUS);
        SoundRegister.registry(MOD_BUS);
        ParticleRegister.registry(MOD_BUS);
        EffectRegister.registry(MOD_BUS);
        FluidRegister.registry(MOD_BUS);

        MOD_BUS.addListener(ItemRegister::onBuildContents);

        // Registers the serializer so the condition type is known when conditional data is read.
        CraftingHelper.register(MaterialLoadCondition.SERIALIZER);


        // Registering the instance hooks up onDatapackSync and onModifiersLoaded. The class
        // registrations below only pick up static @SubscribeEvent methods.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(LoadMaterialsConfig.class);
        MinecraftForge.EVENT_BUS.register(TickHandler.class);
        MinecraftForge.EVENT_BUS.register(PlayerLogHandler.class);
        MinecraftForge.EVENT_BUS.register(ToolDamageHandler.class);
        MinecraftForge.EVENT_BUS.register(EquipmentChangeHandler.class);

        context.registerConfig(ModConfig.Type.COMMON, TCAEConfig.SPEC);
    }

    /**
     * Runs in the common setup phase, not the constructor, so stat types and the network channel
     * are created once at that point.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        StatsTypeRegister.registry();
        TCAENetwork.register();
    }

    /**
     * Builds an id in this mod's namespace, so get("foo") gives tconarmorex:foo.
     */
    public static ResourceLocation get(String ID) {
        return ResourceLocation.fromNamespaceAndPath(MODID, ID);
    }

    /**
     * Passes the Tinkers util the id tconarmorex:content, combined with key, so every key built
     * here carries this mod's namespace.
     */
    public static String translate(String key, String content) {
        return slimeknights.tconstruct.library.utils.Util.makeTranslationKey(key, TCAE.get(content));
    }

    /**
     * Wraps the key from translate in a component through Component.m_237115_.
     */
    public static MutableComponent getTranslation(String key, String loc) {
        return Component.m_237115_(translate(key, loc));
    }

    /**
     * Clears every Mantle book on each datapack sync, which fires both on reload and when a player
     * joins.
     */
    @SubscribeEvent
    public void onDatapackSync(OnDatapackSyncEvent event) {
        BookLoader.resetAllBooks();
    }


    @SubscribeEvent
    public void onModifiersLoaded(ModifierManager.ModifiersLoadedEvent event) {
        // Walks every modifier each time modifiers load. A hook that is identical to the hook
        // type's default instance means the modifier supplied none, so it is skipped.
        ModifierManager.INSTANCE.getAllValues().forEach((mod) -> {
            ModifierId modifierId = mod.getId();

            var registerHook = mod.getHook(Hooks.STAT_CAPACITY_BAR_REGISTER);
            if (registerHook != Hooks.STAT_CAPACITY_BAR_REGISTER.getDefaultInstance()) {
                // The modifier's own register hook is given its id and does the registration
                // itself.
                registerHook.registerCapacityBar(modifierId);
            }

            var hook = mod.getHook(ModifierHooks.CAPACITY_BAR);
            if (hook != ModifierHooks.CAPACITY_BAR.getDefaultInstance()) {
                // Non-default CAPACITY_BAR hooks go to StatCapacityBarManager under the modifier
                // id. A later reload registers them again, and duplicates are left to the manager.
                StatCapacityBarManager.register(modifierId, hook);
            }
        });
    }
}
