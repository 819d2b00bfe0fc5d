/*
 * Loads the mod's generated modifier files through TC's modifier manager and checks each module
 * against the modifier it ends up on. A module's default hooks must be replaced on that modifier.
 * A stat_capacity_bar module must register a CapacityToolStat and a bar instance, both found by
 * the modifier's id. A test chestplate then shows the plating bar's capacity matching the tool's
 * stat. A served datapack with two malformed bar modifiers must fail without disturbing the mod's
 * own. The second test round-trips every module through the network codec and demands identical
 * bytes on a second encode.
 */
package teldera.patch.tconstruct.armorex.loader;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.armors.CapacityToolStat;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.armors.StatCapacityBarManager;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** TC's modifier loader over the mod's modifier files: the modifiers answer their modules' hooks; capacity bars registered. */
class ModifierLoadingTest {
    /**
     * Files.list reads this folder one level deep, so only its top-level files count as modifiers.
     */
    private static final Path MODIFIERS = Path.of("src/generated/resources/data/tconarmorex/tinkering/modifiers");

    /** The generated modifier files. */
    private static List<Path> files() throws IOException {
        try (Stream<Path> list = Files.list(MODIFIERS)) {
            // Sorted so both tests walk the files in the same stable order.
            return list.sorted().toList();
        }
    }

    @Test
    void theModsModifiersLoadWithTheirModulesAndCapacityBars() throws IOException {
        TestWorld.level();
        List<Path> files = files();
        // As many modifiers loaded in the mod's namespace as there are files, so none failed to
        // load and none came from elsewhere.
        assertEquals(files.size(), ModifierManager.INSTANCE.getAllValues().stream().filter(m -> m.getId().m_135827_().equals(TCAE.MODID)).count());
        List<ModifierId> bars = new ArrayList<>();
        for (Path file : files) {
            String name = file.getFileName().toString();
            // Drops the 5-character ".json", so plating.json becomes the id tconarmorex:plating.
            ModifierId id = new ModifierId(TCAE.get(name.substring(0, name.length() - 5)));
            Modifier modifier = ModifierManager.getValue(id);
            assertEquals(id, modifier.getId());
            for (JsonElement json : JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("modules")) {
                for (ModuleHook<?> hook : ModifierModule.LOADER.convert(json, "module").getDefaultHooks())
                    assertNotSame(hook.getDefaultInstance(), modifier.getHook(hook), id + " " + hook);
                JsonObject module = json.getAsJsonObject();
                if (!module.get("type").getAsString().equals("tconarmorex:stat_capacity_bar")) continue;
                // its capacity stat, named after the modifier, in the module's colour; its bar, found by the modifier's id
                CapacityToolStat stat = assertInstanceOf(CapacityToolStat.class, ToolStats.getToolStat(id));
                // The module's colour is a hex string parsed base 16: "FF0000" gives 16711680.
                assertEquals(Integer.parseInt(module.get("color").getAsString(), 16), stat.getColor().m_131265_());
                // The bar on the modifier and the one the manager returns for the id must be the
                // same instance.
                assertSame(modifier.getHook(ModifierHooks.CAPACITY_BAR), StatCapacityBarManager.getInstance(id));
                bars.add(id);
            }
        }
        assertTrue(bars.contains(new ModifierId(TCAE.get("plating"))));

        // on a piece, hardening fills plating's capacity stat, and plating's bar holds that capacity
        ModifierId plating = new ModifierId(TCAE.get("plating"));
        // Plating and hardening at level 1 each, so the capacity comes from one hardening level.
        ToolStack tool = ToolStack.from(TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.CHESTPLATE, "plating", 1, "hardening", 1));
        CapacityBarHook bar = StatCapacityBarManager.getInstance(plating);
        int capacity = bar.getCapacity(tool, tool.getModifiers().getEntry(plating));
        assertTrue(capacity > 0);
        assertEquals(tool.getStats().getInt((CapacityToolStat) ToolStats.getToolStat(plating)), capacity);

        // a datapack's bar without a colour, or with an alpha one, fails alone; the other modifiers still load
        String module = "{\"modules\": [{\"type\": \"tconarmorex:stat_capacity_bar\"%s}]}";
        try {
            // Under a separate namespace, so the check below can tell whether either malformed
            // modifier loaded.
            CataclysmStandIn.serve(Map.of("modpack/tinkering/modifiers/no_color.json", module.formatted(""),
                    "modpack/tinkering/modifiers/alpha.json", module.formatted(", \"color\": \"80FF0000\"")));
            assertTrue(ModifierManager.INSTANCE.getAllValues().stream().noneMatch(m -> m.getId().m_135827_().equals("modpack")));
            // The mod's count is unchanged, so the two failures did not stop the other files.
            assertEquals(files.size(), ModifierManager.INSTANCE.getAllValues().stream().filter(m -> m.getId().m_135827_().equals(TCAE.MODID)).count());
        } finally {
            CataclysmStandIn.serve(null);
        }
    }

    @Test
    void everyModuleIsWrittenAndReadBackAsTheModifierSyncDoes() throws IOException {
        TestWorld.level();
        List<Path> files = files();
        // Pinned to the current number of generated files; adding or removing one requires
        // changing this number.
        assertEquals(19, files.size());
        for (Path file : files) {
            for (JsonElement json : JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonArray("modules")) {
                FriendlyByteBuf written = new FriendlyByteBuf(Unpooled.buffer());
                ModifierModule.LOADER.encode(written, ModifierModule.LOADER.convert(json, "module"));
                // ByteBufUtil.getBytes copies the readable bytes without moving the reader index,
                // so decode still reads from the start.
                byte[] bytes = ByteBufUtil.getBytes(written.unwrap());
                ModifierModule read = ModifierModule.LOADER.decode(written);
                assertEquals(0, written.readableBytes(), file + " " + json);
                FriendlyByteBuf again = new FriendlyByteBuf(Unpooled.buffer());
                ModifierModule.LOADER.encode(again, read);
                // Re-encoding the decoded module must give the same bytes, so decode kept every
                // field encode wrote.
                assertArrayEquals(bytes, ByteBufUtil.getBytes(again.unwrap()), file + " " + json);
            }
        }
    }
}
