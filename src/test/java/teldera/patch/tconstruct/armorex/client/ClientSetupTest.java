/*
 * Checks client wiring against the booted test world, in three independent tests. Every registered
 * armour item must carry the broken item property. A shared hit must send share_damage particles
 * whose options read back through the deserializer, and each must become a matching client
 * particle. The config is loaded with the armour patch on, then off, and each time server data and
 * resource packs are reloaded so the baked plate models can be compared with the station's stat
 * order and the bundled model file. The creative tabs are read from the registry and checked for
 * contents, order and first entries.
 */
package teldera.patch.tconstruct.armorex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.Server;
import net.minecraftforge.registries.ForgeRegistry;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.TCAEConfig;
import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.armors.StatCapacityBarManager;
import teldera.patch.tconstruct.armorex.particle.ShareDamageParticleData;
import teldera.patch.tconstruct.armorex.register.ItemRegister;
import teldera.patch.tconstruct.armorex.register.ModifierRegister;
import teldera.patch.tconstruct.armorex.register.ParticleRegister;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.client.model.TinkerItemProperties;
import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

/** What the client half sets up from the start: ClientModEvents, the plate models of the armour patch, the creative tabs. */
class ClientSetupTest {
    @Test
    void armourGetsTheBrokenPropertyAndSharedHitsDrawTheModsSparksOnTheClient() throws CommandSyntaxException {
        ServerLevel level = TestWorld.level();
        // Both set maps are concatenated and each value is iterated again, since a set holds
        // several items. The item's string labels the failure.
        Stream.concat(ItemRegister.ARMORS.values().stream(), ItemRegister.UNIQUE_ARMORS.values().stream())
                .forEach(set -> set.forEach(item -> assertTrue(TinkerItemProperties.BROKEN.contains(item), item.toString())));

        // a guard in guarding armour (plating full) takes a share of its neighbour's hit: the server sends the arc's sparks
        ServerPlayer ally = TestWorld.player(), guard = TestWorld.player();
        guard.m_6034_(ally.m_20185_() + 2, ally.m_20186_(), ally.m_20189_());
        ItemStack chest = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.CHESTPLATE, "plating", 1, "hardening", 1, "guarding", 1);
        ToolStack tool = ToolStack.from(chest);
        ModifierEntry plating = tool.getModifier(ModifierRegister.PLATING.getId());
        CapacityBarHook bar = StatCapacityBarManager.getInstance(plating.getId());
        // The bar is set to the capacity read from the same tool and entry, so it is exactly full,
        // which the guarding share relies on.
        bar.setAmount(tool, plating, bar.getCapacity(tool, plating));
        guard.m_8061_(EquipmentSlot.CHEST, chest);
        // One tick so the equipped chestplate counts as worn before the hit.
        TestWorld.tick(1);
        ClientLevel client = (ClientLevel) level.client;
        // Both list sizes are taken before the hit, so only particles produced by the hit are
        // compared below.
        int sent = level.particles.size(), drawn = client.particles.size();
        LivingEntity zombie = TestWorld.zombie(ally);
        ally.m_6469_(level.m_269111_().m_269333_(zombie), 8);
        zombie.m_146870_();

        // the client's provider for tconarmorex:share_damage makes one spark per particle sent (one for a count of 0)
        List<ServerLevel.SentParticles> arc = level.particles.subList(sent, level.particles.size());
        assertFalse(arc.isEmpty());
        assertTrue(arc.stream().allMatch(p -> p.options() instanceof ShareDamageParticleData));
        // a /particle command reads back the options as written
        String command = arc.get(0).options().m_5942_();
        assertEquals(command, ShareDamageParticleData.DESERIALIZER.m_5739_(ParticleRegister.SHARE_DAMAGE.get(),
                new StringReader(command.substring(command.indexOf(' ')))).m_5942_());
        List<Particle> sparks = client.particles.subList(drawn, client.particles.size());
        // Each sent particle accounts for max(count, 1) sparks, so sent counts of 0 and 3 expect 1
        // + 3 = 4 client particles.
        assertEquals(arc.stream().mapToInt(p -> Math.max(p.count(), 1)).sum(), sparks.size());
        assertTrue(sparks.stream().allMatch(p -> p instanceof ShareDamageParticle));
    }

    /**
     * Reads the model JSON held by the client's model bakery. It is called after each reload, so
     * it reflects the current patch setting.
     */
    private static JsonObject model(String id) {
        return Minecraft.m_91087_().modelBakery.getModel(ResourceLocation.parse(id)).json;
    }

    /**
     * Linear search of the model's parts array by name. It returns that part's index field, or -1
     * when no part matches, which then fails the equality checks.
     */
    private static int index(JsonObject model, String part) {
        for (JsonElement e : model.getAsJsonArray("parts"))
            if (e.getAsJsonObject().get("name").getAsString().equals(part)) return e.getAsJsonObject().get("index").getAsInt();
        return -1;
    }

    /** The plate chestplate and leggings models (and their broken ones) colour the maille with the material of the maille's slot. */
    @Test
    void plateModelsFollowThePatchedPlateDefinitions() throws IOException {
        TestWorld.level();
        // A temporary config directory holding only the patch switch set to false. The patched
        // pass loads the project's config directory instead.
        Path off = Files.createTempDirectory("config");
        Files.writeString(off.resolve("tconarmorex-common.toml"), "tconstruct_armor_patch = false\n");
        try {
            for (boolean patch : new boolean[] {true, false}) {
                // The order matters: the config is loaded first, then server data and resource
                // packs are reloaded so tool definitions and baked models are rebuilt under the
                // new setting.
                ModConfig.loadConfigs(ModConfig.Type.COMMON, patch ? Path.of("config") : off);
                assertEquals(patch, TCAEConfig.TC_ARMOR_PATCH());
                Server.reload();
                Minecraft.m_91087_().reloadResourcePacks();
                for (String slot : List.of("chestplate", "leggings")) {
                    List<ToolHooks.WeightedStatType> types = ToolHooks.statTypes(ToolDefinition.create(TConstruct.getResource("plate_" + slot)));
                    // Position of maille among the plate definition's stat types. It must be above
                    // 0 because the models put plating at index 0.
                    int maille = types.stream().map(t -> t.stat().m_135815_()).toList().indexOf("maille");
                    assertTrue(maille > 0);
                    JsonObject regular = model("tconstruct:item/plate_" + slot);
                    // The broken variant is reached through the first override of the regular
                    // model, so both get the same checks.
                    JsonObject broken = model(regular.getAsJsonArray("overrides").get(0).getAsJsonObject().get("model").getAsString());
                    for (JsonObject model : List.of(regular, broken)) {
                        assertEquals(maille, index(model, "maille"), slot + " " + model);
                        assertEquals(0, index(model, "plating"));
                        assertTrue(model.getAsJsonObject("textures").get("plating").getAsString().contains("/plate/" + slot + "/"));
                    }
                    // TC's own file unless patched
                    Path tc = Path.of("stubs/src/main/resources/assets/tconstruct/models/item/plate_" + slot + ".json");
                    // The baked JSON equals the bundled tconstruct file exactly when the patch is
                    // off.
                    assertEquals(!patch, JsonParser.parseString(Files.readString(tc)).equals(regular));
                }
            }
        } finally {
            // Restores the default config and reloads both sides even after a failed assertion, so
            // later tests run patched.
            ModConfig.loadConfigs(ModConfig.Type.COMMON, Path.of("config"));
            Server.reload();
            Minecraft.m_91087_().reloadResourcePacks();
        }
    }

    /**
     * One entry per stack in the tab's list. Duplicates are kept because an item appears once per
     * material.
     */
    private static List<Item> items(CreativeModeTab tab) {
        return tab.m_261235_().stream().map(ItemStack::m_41720_).toList();
    }

    @Test
    void creativeTabsListTheModsItems() {
        TestWorld.level();
        ForgeRegistry<CreativeModeTab> tabs = ForgeRegistry.of(Registries.f_279569_);

        // armor: every piece of the mod's sets (not the mixed ones), built of each material it takes
        CreativeModeTab armor = tabs.getValue(TCAE.get("armor"));
        List<Item> pieces = new ArrayList<>();
        ItemRegister.ARMORS.values().forEach(set -> set.forEach(pieces::add));
        // distinct keeps first-appearance order, so this checks exact contents and registration
        // order together. The size check after it shows some piece is listed more than once.
        assertEquals(pieces, items(armor).stream().distinct().toList());
        assertTrue(items(armor).size() > pieces.size());
        assertEquals(ItemRegister.ARMORS.get(ItemDefinition.KNIGHTS).get(ArmorItem.Type.CHESTPLATE), armor.m_40787_().m_41720_());

        // parts: each part some loaded material can be made into, once per such material
        IMaterialRegistry registry = MaterialRegistry.getInstance();
        CreativeModeTab parts = tabs.getValue(TCAE.get("parts"));
        // A part counts as makeable when some non-hidden material has stats for its stat type.
        // Only such parts may appear, in registration order.
        List<ToolPartItem> makeable = ItemRegister.PARTS.stream().map(p -> p.get()).filter(p -> registry.getAllMaterials().stream()
                .anyMatch(m -> !m.isHidden() && registry.getMaterialStats(m.getIdentifier(), p.getStatType()).isPresent())).toList();
        assertTrue(makeable.size() > 1);
        assertEquals(makeable, items(parts).stream().distinct().toList());
        // Every listed part stack must be built of a material that has stats for that part's stat
        // type.
        for (ItemStack stack : parts.m_261235_()) {
            ToolPartItem part = (ToolPartItem) stack.m_41720_();
            assertTrue(registry.getMaterialStats(part.getMaterial(stack).getId(), part.getStatType()).isPresent(), stack.toString());
        }
        assertEquals(ItemRegister.PARTS.get(0).get(), parts.m_40787_().m_41720_());

        // casts: the gold cast of every part, then the sand ones, then the red sand ones
        List<Item> casts = new ArrayList<>();
        // Three passes give the expected order: all gold casts, then all sand casts, then all red
        // sand casts. The tab is compared without distinct, so no cast may repeat.
        ItemRegister.CASTS.forEach(c -> casts.add(c.get()));
        ItemRegister.CASTS.forEach(c -> casts.add(c.getSand()));
        ItemRegister.CASTS.forEach(c -> casts.add(c.getRedSand()));
        CreativeModeTab castTab = tabs.getValue(TCAE.get("casts"));
        assertEquals(casts, items(castTab));
        assertTrue(casts.subList(0, ItemRegister.CASTS.size()).contains(castTab.m_40787_().m_41720_()));

        // TC's general tab gets the reinforcements
        assertEquals(List.of(ItemRegister.HEPATIZON_REINFORCEMENT.get(), ItemRegister.QUEENSSLIME_REINFORCEMENT.get(),
                ItemRegister.MANYULLYN_REINFORCEMENT.get(), ItemRegister.NETHERITE_REINFORCEMENT.get()), items(tabs.getValue(TConstruct.getResource("general"))));
    }
}
