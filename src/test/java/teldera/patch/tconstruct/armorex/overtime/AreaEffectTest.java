/*
 * Checks the totem's area effect from worn armour: only the wearer's own tamed pets within the
 * module's effective_range get tconarmorex:triggered. The test then works out the expected
 * amplifier and duration by folding the per-piece formulas through Overtime.f, and checks that the
 * effect lapses out of range or while broken pieces are worn. A second test loads a modpack
 * modifier whose carrier hurts the wearer and damages each piece on every application. Both tests
 * run on TestWorld's shared world, and the reload in the second is undone in finally.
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

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.Server;
import net.minecraftforge.registries.ForgeRegistries;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.TCAEConfig;
import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/** TickHandler → AreaEffectModule: totem gives tconarmorex:triggered to its wearer's own tamed pets in range. */
class AreaEffectTest {
    /**
     * A null owner leaves the wolf untamed; otherwise it is tamed by that player, who need not be
     * the one it is placed near.
     */
    private static TamableAnimal wolf(ServerPlayer near, double distance, ServerPlayer owner) {
        TamableAnimal wolf = TestWorld.near(new TamableAnimal(EntityType.WOLF, TestWorld.level()), near, distance);
        if (owner != null) wolf.tame(owner);
        return wolf;
    }

    @Test
    void totemTriggersTheWearersTamedPetsInRange() {
        ServerPlayer player = TestWorld.player(), other = TestWorld.player();
        ItemStack boots = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.BOOTS, "totem", 1);
        ItemStack helmet = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.HELMET, "totem", 2);
        // The range is read from the totem's area_effect module data, so the far wolf below tracks
        // any change to that value.
        float range = TestWorld.module("totem", "area_effect").get("effective_range").getAsFloat();
        // Keeps the far wolf inside the scan, so its missing effect is due to effective_range, not
        // to never being scanned.
        assertTrue(range + 2 < TCAEConfig.SCAN_RANGE());
        // One wolf per case: the wearer's pet in range, an untamed wolf, another player's pet, the
        // wearer's pet beyond range, and a pet near an owner who wears nothing.
        TamableAnimal pet = wolf(player, 3, player), stray = wolf(player, 3, null), othersPet = wolf(player, 3, other),
                farPet = wolf(player, range + 2, player), unwornPet = wolf(other, 3, other);
        Overtime.wear(player, boots, helmet);

        TestWorld.tick(20);
        MobEffect triggered = ForgeRegistries.MOB_EFFECTS.getValue(TCAE.get("triggered"));
        MobEffectInstance effect = pet.m_21124_(triggered);
        assertNotNull(effect);
        // the pieces fold in slot order (feet before head): duration and amplifier loops, then the final formulas
        double distance = player.m_20270_(pet), duration = 0, amplifier = 0;
        // Levels 1 then 2 are the boots' and the helmet's; each formula call takes the running
        // value, so swapping the order could change the result.
        for (int level : new int[]{1, 2}) {
            duration = f("totem/loop/duration_formula", duration, level, distance);
            amplifier = f("totem/loop/level_formula", amplifier, level, distance);
        }
        // The 3 passed here equals the two pieces' levels added together, 1 + 2.
        assertEquals(Math.round(f("totem/level_formula", -1, amplifier, 3, distance)), effect.m_19564_());
        long full = Math.round(f("totem/duration_formula", 0, duration, 3, distance));
        // Up to twenty ticks may have passed since the effect was last applied, so the remaining
        // duration may fall short of the full one by at most 20.
        assertTrue(effect.m_19557_() <= full && effect.m_19557_() >= full - 20, effect.m_19557_() + " of " + full);
        for (TamableAnimal none : new TamableAnimal[]{stray, othersPet, farPet, unwornPet})
            assertNull(none.m_21124_(triggered));

        // out of range, nothing renews it
        pet.m_6034_(player.m_20185_() + range + 2, player.m_20186_(), player.m_20189_());
        // Waiting the full duration plus 20 ticks lets any effect applied before the move run out.
        TestWorld.tick((int) full + 20);
        assertNull(pet.m_21124_(triggered));

        // back in range, the pieces swapped straight for identical broken ones and back: each swap takes effect
        // from the tick after it (on its own tick the scan may still run before the change is seen, as in the game)
        pet.m_6034_(player.m_20185_() + 3, player.m_20186_(), player.m_20189_());
        ItemStack brokenBoots = boots.m_41777_(), brokenHelmet = helmet.m_41777_();
        // Both copies get damage set to Integer.MAX_VALUE, so they stay the same pieces except for
        // being broken.
        ToolStack.from(brokenBoots).setDamage(Integer.MAX_VALUE);
        ToolStack.from(brokenHelmet).setDamage(Integer.MAX_VALUE);
        Overtime.wear(player, brokenBoots, brokenHelmet);
        TestWorld.tick((int) full + 20);
        // Broken pieces give no effect even with the pet back in range.
        assertNull(pet.m_21124_(triggered));
        Overtime.wear(player, boots, helmet);
        TestWorld.tick(20);
        // Wearing the intact pieces again renews the effect within twenty ticks.
        assertNotNull(pet.m_21124_(triggered));
    }

    /** A modpack's area effect with carriages: each application hurts the wearer and wears each piece by its level. */
    @Test
    void carriagesActOnTheWearerAndEachPiece(@TempDir Path pack) throws IOException {
        Path file = Files.createDirectories(pack.resolve("data/modpack/tinkering/modifiers")).resolve("costly_totem.json");
        // The file path makes the id modpack:costly_totem. The area effect names the carrier
        // "cost", and interval_ticks 1 lets it act on the first tick it can.
        Files.writeString(file, """
                {"modules": [
                  {"type": "tconarmorex:carrier", "name": "cost", "carriages": [
                    {"type": "tconarmorex:hurt_holder", "formula": "tconarmorex:default/formula_slot/formula"},
                    {"type": "tconarmorex:damage_tool", "formula": "tconarmorex:default/formula_slot/formula"}]},
                  {"type": "tconarmorex:area_effect", "effect": "tconarmorex:triggered", "duration": 40, "amplifier": 0,
                   "interval_ticks": 1, "is_tamed": true, "carrier": ["cost"]}
                ]}""");
        // Only the modifier manager is reloaded with the temp pack; Server.reload in finally puts
        // the normal data back for later tests.
        TestWorld.reload(ModifierManager.INSTANCE, pack);
        try {
            ServerPlayer player = TestWorld.player();
            wolf(player, 3, player);
            ItemStack boots = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.BOOTS), helmet = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.HELMET);
            ToolStack.from(boots).addModifier(new ModifierId("modpack", "costly_totem"), 1);
            ToolStack.from(helmet).addModifier(new ModifierId("modpack", "costly_totem"), 2);
            Overtime.wear(player, boots, helmet);
            // the amount is the piece's level: the wearer takes the larger one (the same invulnerability), each piece its own
            assertEquals(20 - 2, player.m_21223_(), 1e-4);
            // Damage 1 and 2 match each piece's own level, so each piece was charged once, by its
            // own amount.
            assertEquals(1, ToolStack.from(boots).getDamage());
            assertEquals(2, ToolStack.from(helmet).getDamage());
        } finally {
            Server.reload();
        }
    }
}
