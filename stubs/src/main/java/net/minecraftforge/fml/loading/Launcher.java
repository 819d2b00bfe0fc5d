// Stand-in host: the launcher playing Forge's part: loading the mods, data generation, and starting the game.
package net.minecraftforge.fml.loading;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import teldera.patch.tconstruct.armorex.TCAEConfig;

/**
 * Takes load order from a fixed id list, then any other scanned mod in id order; Forge instead
 * sorts mods by the dependencies their metadata declares.
 */
public class Launcher {
    /** Mods in load order (dependencies first); those with an @Mod class get constructed. */
    private static final List<String> LOAD_ORDER = List.of("minecraft", "forge", "mantle", "tconstruct", "tconarmorex");
    /** The constructed mods' contexts by mod id, in load order. */
    static final Map<String, FMLJavaModLoadingContext> MODS = new LinkedHashMap<>();
    private static boolean booted;
    private static RuntimeException bootFailure;

    /** {@code runData [output folder]} or {@code start}. */
    public static void main(String[] args) {
        String target = args.length > 0 ? args[0] : "start";
        switch (target) {
            case "runData" -> runData(Path.of(args.length > 1 ? args[1] : "src/generated/resources"));
            case "start" -> {
                Server.start();
                printLoaded();
            }
            default -> throw new IllegalArgumentException("Unknown launch target " + target + " (runData or start)");
        }
    }

    /** Loads the mods once: construction, event subscribers, registries, COMMON config, setup events. */
    public static synchronized void boot() {
        if (bootFailure != null) throw new IllegalStateException("Loading failed earlier", bootFailure);
        if (booted) return;
        booted = true;
        try {
            load();
        } catch (RuntimeException e) {
            throw bootFailure = e;
        }
    }

    private static void load() {
        if (!MixinAgent.active)
            throw new IllegalStateException("Mixins are not woven: start Java with -javaagent:target/tconarmorex-agent.jar");
        ModScanner scan = ModScanner.scan();
        List<String> order = new java.util.ArrayList<>(LOAD_ORDER); // then any other mod found, e.g. one the tests install
        scan.mods.keySet().stream().filter(id -> !order.contains(id)).sorted().forEach(order::add);
        for (String id : order) {
            String modClass = scan.mods.get(id);
            if (modClass == null) continue;
            FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(id);
            MODS.put(id, context);
            construct(modClass, context);
            // The dist here is fixed to CLIENT; Forge matches the annotation against whichever
            // side it runs on.
            for (ModScanner.Subscriber sub : scan.subscribers)
                if (id.equals(scan.modOf(sub)) && sub.dists().contains("CLIENT"))
                    (sub.bus().equals("MOD") ? context.getModEventBus() : MinecraftForge.EVENT_BUS).register(load(sub.className()));
        }
        Registration.fireRegistryEvents();
        Registration.modifyEntityAttributes();
        ModConfig.loadConfigs(ModConfig.Type.COMMON, Path.of("config"));
        // Setup events reach each mod in turn on this thread; Forge dispatches them to mods in
        // parallel.
        postToMods(new net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent());
        postToMods(new net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent());
        Registration.registerParticleProviders();
        net.minecraft.client.Minecraft.m_91087_().reloadResourcePacks();
        MixinAgent.audit();
    }

    /** What the start loaded: the mod's registry entries, data and config. */
    private static void printLoaded() {
        System.out.println("Mods: " + MODS.keySet());
        System.out.println("Fluids: " + ids(ForgeRegistries.FLUID_TYPES.get()));
        System.out.println("Items: " + ids(ForgeRegistries.ITEMS));
        System.out.println("Effects: " + ids(ForgeRegistries.MOB_EFFECTS) + ", sounds: " + ids(ForgeRegistries.SOUND_EVENTS).size()
                + ", attributes: " + ids(ForgeRegistries.ATTRIBUTES));
        List<String> modifiers = ModifierManager.INSTANCE.getAllValues().stream().map(m -> m.getId().toString())
                .filter(id -> id.startsWith("tconarmorex:")).sorted().toList();
        System.out.println("Modifiers (" + modifiers.size() + "): " + modifiers);
        System.out.println("Module loaders: " + ModifierModule.LOADER.ids().stream().map(Object::toString)
                .filter(id -> id.startsWith("tconarmorex:")).sorted().toList());
        System.out.println("Recipes: " + Server.recipeManager().recipes().size());
        System.out.println("Config: tconstruct_armor_patch=" + TCAEConfig.TC_ARMOR_PATCH() + ", scan_range=" + TCAEConfig.SCAN_RANGE()
                + ", enable_share_particles=" + TCAEConfig.SHARE_PARTICLES() + ", hostility_duration=" + TCAEConfig.HOSTILITY_DURATION()
                + ", load_materials=" + TCAEConfig.LOAD_MATERIALS());
    }

    /** The mod's ids in a registry. */
    private static <T> List<String> ids(IForgeRegistry<T> registry) {
        return registry.getValues().stream().map(v -> registry.getKey(v).toString()).filter(id -> id.startsWith("tconarmorex:")).toList();
    }

    /** Posts the event on every mod's bus, in load order. */
    static void postToMods(Event event) {
        for (FMLJavaModLoadingContext context : MODS.values()) context.getModEventBus().post(event);
    }

    /** Whether a mod with an @Mod class was found and constructed. */
    public static boolean isConstructed(String modId) {
        return MODS.containsKey(modId);
    }

    /** Generates the mod's data into the folder: GatherDataEvent on its bus, then every provider added. */
    public static void runData(Path output) {
        boot();
        net.minecraft.data.DataGenerator generator = new net.minecraft.data.DataGenerator(output);
        var existing = new net.minecraftforge.common.data.ExistingFileHelper(
                List.of(ModFile.STAND_INS.roots().get(0), ModFile.MOD.roots().get(0)));
        // GatherDataEvent goes to this one mod's bus only; Forge's data run posts it to each mod
        // named by its --mod arguments.
        MODS.get("tconarmorex").getModEventBus().post(new net.minecraftforge.data.event.GatherDataEvent(generator, existing,
                java.util.concurrent.CompletableFuture.completedFuture(new net.minecraft.core.HolderLookup.Provider() {})));
        generator.run();
    }

    private static void construct(String className, FMLJavaModLoadingContext context) {
        try {
            Class<?> cls = load(className);
            try {
                Constructor<?> ctor = cls.getDeclaredConstructor(FMLJavaModLoadingContext.class);
                ctor.setAccessible(true);
                ctor.newInstance(context);
            } catch (NoSuchMethodException e) {
                cls.getDeclaredConstructor().newInstance();
            }
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalStateException("Mod " + className + " failed to construct", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + className, e);
        }
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
