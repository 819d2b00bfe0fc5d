/*
 * Declares the common config spec and caches its five values in static fields. onLoad refreshes
 * these fields on every config event on the mod bus. The static getters read only the caches, so
 * before the first load they return Java defaults: false, 0 or null.
 */
package teldera.patch.tconstruct.armorex;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = TCAE.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class TCAEConfig {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    private static final ForgeConfigSpec.BooleanValue CONFIG_TC_ARMOR_PATCH = BUILDER
        .comment("*Whether to apply Tinkers-Armor's modifications to TConstruct's armor.")
        .define("tconstruct_armor_patch", true);

    /**
     * The spec bounds this to 4 through 256, with a default of 32.
     */
    private static final ForgeConfigSpec.IntValue CONFIG_SCAN_RANGE = BUILDER
        .comment("\n\n*How far can the scanner reach from the player's position.\n" +
            "*Decrease this number to reduce lag.\n" +
            "*But at the cost of some mechanism being LESS RESPONSIVE.")
        .defineInRange("scan_range", 32, 4, 256);

    private static final ForgeConfigSpec.BooleanValue CONFIG_SHARE_PARTICLES = BUILDER
        .comment("\n\n*Whether to spawn particle effects when sharing damage.\n" +
            "*Set to false to disable the arc/burst particles entirely.")
        .define("enable_share_particles", true);

    /**
     * Counted in seconds, from 1 up to 86400 (one day), with a default of 60.
     */
    private static final ForgeConfigSpec.IntValue CONFIG_HOSTILITY_DURATION = BUILDER
        .comment("\n\n*How long (in seconds) does player hostility last after being attacked by another player.\n" +
            "*During this period, the two players are NOT considered allies for damage sharing.")
        .defineInRange("hostility_duration", 60, 1, 86400);

    /**
     * The validator accepts only String entries; the default is the one-element list shown.
     */
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> CONFIG_LOAD_MATERIALS = BUILDER
        .comment("\n\n*List of source mods whose built-in materials data pack should be loaded.\n" +
            "*If you want to ban certain material instead of materials for certain mod," +
            " check /tags/load_materials_blacklist.\n" +
            "*Example: [\"cataclysm\"]")
        .defineList(
            "load_materials",
            List.of("cataclysm"),
            e -> e instanceof String
        );

    /**
     * Must be built after every define call, because static fields initialize in textual order and
     * a value defined later would be left out of the spec.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();

    private static boolean tcArmorPatch;
    private static int scanRange;
    private static boolean shareParticles;
    private static int hostilityDuration;
    private static List<? extends String> loadMaterials;

    /**
     * Covers both the first load and reloads, since both are ModConfigEvent subtypes. It does not
     * check which config fired, so every event re-reads all five values.
     */
    @SubscribeEvent
    static void onLoad(final ModConfigEvent event)
    {
        tcArmorPatch = CONFIG_TC_ARMOR_PATCH.get();
        scanRange = CONFIG_SCAN_RANGE.get();
        shareParticles = CONFIG_SHARE_PARTICLES.get();
        hostilityDuration = CONFIG_HOSTILITY_DURATION.get();
        loadMaterials = CONFIG_LOAD_MATERIALS.get();
    }

    public static boolean TC_ARMOR_PATCH()
    {
        return tcArmorPatch;
    }

    public static int SCAN_RANGE()
    {
        return scanRange;
    }

    public static boolean SHARE_PARTICLES()
    {
        return shareParticles;
    }

    public static int HOSTILITY_DURATION()
    {
        return hostilityDuration;
    }

    public static List<? extends String> LOAD_MATERIALS()
    {
        return loadMaterials;
    }
}
