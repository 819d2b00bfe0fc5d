/*
 * Checks the self_effect module through modifiers loaded from a temporary datapack rather than the
 * generated data. Two modifiers share one module definition that gives resistance every 20 ticks
 * with the totem formulas and differ only in the entity filter: vigor accepts any entity, dormant
 * inverts that and so accepts none. The datapack is written and loaded once before the tests and
 * the server reloaded after, so the extra modifiers do not outlast this class. The test predicts
 * the effect's amplifier and duration by folding the loop formulas over the worn levels.
 */
package teldera.patch.tconstruct.armorex.overtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static teldera.patch.tconstruct.armorex.overtime.Overtime.f;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.Server;

import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/**
 * TickHandler → SelfEffectModule, which no generated modifier uses: a modpack's modifiers in a datapack give the
 * wearer resistance each interval, levels folded over the worn pieces (the totem's formulas), or nothing when the
 * entity filter rejects the wearer.
 */
class SelfEffectTest {
    /**
     * A template whose one %s takes the entity filter JSON; its interval of 20 matches the
     * tick(20) below.
     */
    private static final String SELF_EFFECT = """
            {"modules": [{"type": "tconarmorex:self_effect", "effect": "minecraft:resistance", "interval_ticks": 20,
              "duration": "tconarmorex:totem/duration_formula", "amplifier": "tconarmorex:totem/level_formula",
              "loop": {"duration_formula": "tconarmorex:totem/loop/duration_formula",
                       "amplifier_formula": "tconarmorex:totem/loop/level_formula"},
              "entity_filter": %s}]}""";

    @TempDir
    static Path datapack;

    @BeforeAll
    static void serveDatapack() throws IOException {
        TestWorld.level();
        Path dir = Files.createDirectories(datapack.resolve("data/modpack/tinkering/modifiers"));
        Files.writeString(dir.resolve("vigor.json"), SELF_EFFECT.formatted("{\"type\": \"mantle:any\"}"));
        Files.writeString(dir.resolve("dormant.json"), SELF_EFFECT.formatted("{\"type\": \"mantle:inverted\", \"inverted\": {\"type\": \"mantle:any\"}}"));
        // Reloads the modifier manager from the datapack written above, so modpack:vigor and
        // modpack:dormant exist before any test builds a piece.
        TestWorld.reload(ModifierManager.INSTANCE, datapack);
    }

    @AfterAll
    static void reload() {
        Server.reload();
    }

    private static ItemStack piece(ArmorItem.Type type, String modifier, int level) {
        ItemStack stack = TestWorld.armor(ItemDefinition.KNIGHTS, type);
        ToolStack.from(stack).addModifier(new ModifierId("modpack", modifier), level);
        return stack;
    }

    @Test
    void wornLevelsGiveTheWearerItsEffectEachInterval() {
        ServerPlayer player = TestWorld.player(), rejected = TestWorld.player(), plain = TestWorld.player();
        Overtime.wear(player, piece(ArmorItem.Type.BOOTS, "vigor", 1), piece(ArmorItem.Type.CHESTPLATE, "vigor", 2));
        Overtime.wear(rejected, piece(ArmorItem.Type.CHESTPLATE, "dormant", 3));
        Overtime.wear(plain, TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.CHESTPLATE));

        TestWorld.tick(20);
        MobEffectInstance effect = player.m_21124_(MobEffects.DAMAGE_RESISTANCE);
        assertNotNull(effect);
        double duration = 0, amplifier = 0;
        // Folds the worn levels 1 and 2 one at a time, starting from 0 for both duration and
        // amplifier.
        for (int level : new int[]{1, 2}) {
            duration = f("totem/loop/duration_formula", duration, level);
            amplifier = f("totem/loop/level_formula", amplifier, level);
        }
        assertEquals(Math.round(f("totem/level_formula", -1, amplifier, 3)), effect.m_19564_());
        long full = Math.round(f("totem/duration_formula", 0, duration, 3));
        // The effect may have been given at any tick of the 20 just run, so its remaining time
        // lies within 20 of the full duration.
        assertTrue(effect.m_19557_() <= full && effect.m_19557_() >= full - 20, effect.m_19557_() + " of " + full);
        assertNull(rejected.m_21124_(MobEffects.DAMAGE_RESISTANCE));
        assertNull(plain.m_21124_(MobEffects.DAMAGE_RESISTANCE));

        // taken off, nothing renews it
        player.m_8061_(EquipmentSlot.FEET, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        // Waits the full duration plus one interval, so an effect given before removal has run out
        // and any renewal would still show.
        TestWorld.tick((int) full + 20);
        assertNull(player.m_21124_(MobEffects.DAMAGE_RESISTANCE));
    }
}
