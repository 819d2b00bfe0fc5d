/*
 * Drives the fork modules through a test world. Each test puts a Tinkers' Construct tool with a
 * modifier in the player's hand, performs one action (a melee hit, a block break, a bow draw and
 * release, or a staff sling), then reads the tool's or the player's persistent data. The stored
 * value and expiry are checked against the named formulas, evaluated on the same inputs. The
 * helpers share the level's tick counter through now(), so each expected expiry is now() plus a
 * duration, verified by ticking the world up to it. Setup writes and loads a datapack modifier
 * before any test runs, and a reload follows once all tests finish.
 */
package teldera.patch.tconstruct.armorex.fork;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.Server;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.cache.both.PersistentDataKeyCache;
import teldera.patch.tconstruct.armorex.cache.client.PlayerPersistentDataCache;
import teldera.patch.tconstruct.armorex.cache.client.TimeCache;
import teldera.patch.tconstruct.armorex.mechanism.ExpiringValue;
import teldera.util.formula.FormulaManager;
import teldera.util.formula.IFormula;

import slimeknights.mantle.registration.object.ItemObject;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.nbt.ModDataNBT;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.library.tools.stat.ToolStats;
import slimeknights.tconstruct.library.utils.Util;
import slimeknights.tconstruct.tools.TinkerTools;

/**
 * The fork modules on TC's held tools, from the start: the generated insatiability, momentum and voracity_melee, and a
 * modpack's sling modifier served from a datapack. Expected numbers come from the generated formulas.
 */
class ForkModulesTest {
    /**
     * Written into the datapack modifier and reused by the sling tests to predict the stored
     * expiry, so both stay in step: a sling at tick t expires at t + 60.
     */
    private static final int SLUNG_EXPIRY = 60;
    /** A modifier as a modpack would write it: sling launches stack up on the tool, the tooltip shows the stack. */
    private static final String SLINGING = """
            {"modules": [
              {"type": "tconarmorex:sling_launched_to_persistent", "key": "modpack:slung",
               "formula": "tconarmorex:momentum/stack", "expiry_ticks": %d},
              {"type": "tconarmorex:persistent_tooltip", "key": "modpack:slung",
               "tooltip": "tconarmorex:default/generic/remain_unchanged", "show_expiry": true}
            ]}""";

    /**
     * A single directory shared by all tests and created before loadDatapack runs; it serves as
     * the datapack root handed to the reload.
     */
    @TempDir
    static Path datapack;

    /** Loads TC's modifiers the way the host does, with the modpack's datapack on top of the served data. */
    @BeforeAll
    static void loadDatapack() throws IOException {
        // Called only for its effect of setting up the test world before the modifier data is
        // written and reloaded; the returned level is discarded.
        TestWorld.level();
        // The datapack layout data/namespace/tinkering/modifiers/name.json gives this modifier the
        // id modpack:slinging, which the staff tests add to the tool.
        Path file = datapack.resolve("data/modpack/tinkering/modifiers/slinging.json");
        Files.createDirectories(file.getParent());
        // The %d in SLINGING is filled with SLUNG_EXPIRY, so the written module has expiry_ticks
        // 60.
        Files.writeString(file, SLINGING.formatted(SLUNG_EXPIRY));
        TestWorld.reload(ModifierManager.INSTANCE, datapack);
    }

    @AfterAll
    static void reload() {
        // Runs once, after every test in the class has finished, following the datapack-backed
        // reload done in setup.
        Server.reload();
    }

    /**
     * Looks the formula up by id and evaluates it on the inputs in order. When no formula is
     * registered, assertNotNull fails with the id as its message, so a mistyped id shows up as a
     * named failure rather than a NullPointerException.
     */
    private static float formula(String id, double... inputs) {
        IFormula formula = FormulaManager.getOrNull(ResourceLocation.parse(id));
        assertNotNull(formula, id);
        return (float) formula.accept(inputs);
    }

    /**
     * Rounds the formula result to the nearest whole tick before narrowing to int, e.g. 39.6
     * becomes 40 and 39.4 becomes 39.
     */
    private static int ticks(String id, double... inputs) {
        return (int) Math.round(formula(id, inputs));
    }

    private static int now() {
        // The level's time narrowed to int. Each expected expiry adds a duration to this, so it
        // must be read right after the action that stored the value and before any further tick.
        return (int) TestWorld.level().m_46467_();
    }

    /** A TC tool in the player's main hand, with modifiers: id, level, id, level... */
    private static ItemStack hold(Player player, ItemObject<? extends Item> item, Object... modifiers) {
        ItemStack stack = new ItemStack(item.get());
        ToolStack tool = ToolStack.from(stack);
        // Modifiers are read in pairs: an even index holds the id string and the next its level.
        // An odd-length array throws ArrayIndexOutOfBoundsException and a wrongly typed entry
        // throws ClassCastException.
        for (int i = 0; i < modifiers.length; i += 2)
            tool.addModifier(new ModifierId(ResourceLocation.parse((String) modifiers[i])), (Integer) modifiers[i + 1]);
        // Equipping replaces whatever was in the main hand, so each call leaves only the newest
        // tool there; the returned stack is the one the tests read back.
        player.m_8061_(EquipmentSlot.MAINHAND, stack);
        return stack;
    }

    private static ExpiringValue stored(ModDataNBT data, String key) {
        // Resolves the string key to its cached data key and reads that compound. An empty tag
        // fails the assertion, so a value that was never stored is not mistaken for a zero.
        CompoundTag tag = data.getCompound(PersistentDataKeyCache.get(key).data());
        assertFalse(tag.m_128456_(), key + " stored");
        return ExpiringValue.fromNBT(tag);
    }

    private static ExpiringValue stored(ItemStack tool, String key) {
        // Reads from the tool's persistent data; the overload above is used directly when the
        // value lives on the player instead.
        return stored(ToolStack.from(tool).getPersistentData(), key);
    }

    /** The stored value as it counts now (0 when none or expired). */
    private static float valueNow(ItemStack tool, String key) {
        // Unlike stored, this does not assert that the entry exists, so it can be used after
        // expiry or before anything was stored.
        CompoundTag tag = ToolStack.from(tool).getPersistentData().getCompound(PersistentDataKeyCache.get(key).data());
        // The view is taken at the current tick and yields 0 once the expiry is reached.
        // meleeHitStoresItsFormulaAndExpires checks this one tick before the expiry and at the
        // expiry itself.
        return ExpiringValue.fromNBT(tag).getView(now()).value();
    }

    private static void assertStored(float value, int expiry, ExpiringValue stored) {
        // The value is compared within 1e-6; the expiry must match the exact tick.
        assertEquals(value, stored.value(), 1e-6);
        assertEquals(expiry, stored.getExpiry());
    }

    /** Health the target loses to one melee hit of the player. */
    private static float hit(ServerPlayer player, LivingEntity target) {
        // Health is read before and after the attack, so on an unarmoured target the difference is
        // the damage dealt.
        float health = target.m_21223_();
        player.m_5706_(target);
        return health - target.m_21223_();
    }

    /** The player facing east (towards TestWorld's neighbours) draws the held tool fully, then lets go. */
    private static void drawAndRelease(ServerPlayer player) {
        player.m_146922_(-90);
        player.m_6672_(InteractionHand.MAIN_HAND);
        // Twenty ticks of use before releasing is taken as a full draw.
        TestWorld.tick(20);
        player.m_5810_();
    }

    /** The arrow the player just shot. */
    private static AbstractArrow arrowOf(ServerPlayer player) {
        // Searches the player's box inflated by 2 for arrows owned by this player and takes the
        // first. The tests call it right after a release and before ticking, and it throws
        // IndexOutOfBoundsException if no arrow is found.
        return TestWorld.level().m_6443_(AbstractArrow.class, player.m_20191_().m_82400_(2), a -> a.m_19749_() == player).get(0);
    }

    private static List<String> tooltip(ItemStack stack) {
        // Builds the tooltip with no player and the normal flag, and turns each line into plain
        // text; the tests match translation keys inside these strings.
        return stack.m_41651_(null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void meleeHitStoresItsFormulaAndExpires() {
        ServerPlayer player = TestWorld.player();
        ItemStack sword = hold(player, TinkerTools.sword, "tconarmorex:insatiability", 2);
        LivingEntity zombie = TestWorld.zombie(player);
        String key = "tconarmorex:insatiability";

        player.m_5706_(zombie);
        // On the first hit, the stack formula receives a previous stack of 0 and level 2, and the
        // expiry formula receives 0 ticks remaining.
        float stack = formula("tconarmorex:insatiability/stack", 0, 2);
        int expiry = now() + ticks("tconarmorex:insatiability/melee_expiry", 0, 2);
        assertStored(stack, expiry, stored(sword, key));

        // Eleven ticks pass before each further hit. The second hit feeds the previous stack and
        // the ticks still left before the old expiry into both formulas.
        TestWorld.tick(11);
        player.m_5706_(zombie);
        stack = formula("tconarmorex:insatiability/stack", stack, 2);
        expiry = now() + ticks("tconarmorex:insatiability/melee_expiry", expiry - now(), 2);
        assertStored(stack, expiry, stored(sword, key));

        // the stored stack counts until its expiry, and a hit after it starts from nothing again
        TestWorld.tick(expiry - now() - 1);
        assertEquals(stack, valueNow(sword, key), 1e-6);
        // One more tick reaches the expiry, where the value reads 0.
        TestWorld.tick(1);
        assertEquals(0, valueNow(sword, key));
        player.m_5706_(zombie);
        assertEquals(formula("tconarmorex:insatiability/stack", 0, 2), stored(sword, key).value(), 1e-6);

        // the module's condition: a bow (not modifiable/melee) hitting in melee stores nothing
        ItemStack bow = hold(player, TinkerTools.longbow, "tconarmorex:insatiability", 2);
        // Eleven ticks separate this hit from the previous one, as between the earlier hits.
        TestWorld.tick(11);
        player.m_5706_(zombie);
        assertEquals(0, valueNow(bow, key));
    }

    @Test
    void persistentMeleeDamageAddsTheStoredValue() {
        ServerPlayer player = TestWorld.player();
        ItemStack sword = hold(player, TinkerTools.sword, "tconarmorex:insatiability", 2);
        LivingEntity target = TestWorld.near(TestWorld.player(), player, 1); // no armour: health lost is the damage
        float base = ToolStack.from(sword).getStats().get(ToolStats.ATTACK_DAMAGE);
        float multiplier = ToolStack.from(sword).getMultiplier(ToolStats.ATTACK_DAMAGE);

        // Inputs are base damage, stored stack, modifier level and the tool's damage multiplier.
        // The first hit sees a stack of 0 because the value is only stored by that same hit.
        assertEquals(formula("tconarmorex:insatiability/melee_damage", base, 0, 2, multiplier), hit(player, target), 1e-4);
        float stack = valueNow(sword, "tconarmorex:insatiability");
        TestWorld.tick(11);
        assertEquals(formula("tconarmorex:insatiability/melee_damage", base, stack, 2, multiplier), hit(player, target), 1e-4);
        // Checks that the bonus actually raises damage, so the equality above cannot pass with an
        // unchanged hit.
        assertTrue(formula("tconarmorex:insatiability/melee_damage", base, stack, 2, multiplier) > base);
        // the tooltip shows the bonus and the time left
        stack = valueNow(sword, "tconarmorex:insatiability");
        // The ticks left until expiry; the tooltip line must end with a countdown of exactly this
        // many ticks.
        int left = stored(sword, "tconarmorex:insatiability").getExpiry() - now();
        String bonus = Util.BONUS_FORMAT.format(formula("tconarmorex:insatiability/melee_tooltip", 0, stack, 2, multiplier));
        assertTrue(tooltip(sword).stream().anyMatch(l -> l.startsWith(bonus + " ") && l.contains("module.stat.tconarmorex.melee_damage")
                && l.endsWith(TimeCache.COUNT_DOWN.ticks(left))), () -> tooltip(sword).toString());

        // expired: the hit is back to the tool's own damage
        TestWorld.tick(left);
        // After ticking the full remainder, the stack is gone and the hit deals only the base
        // damage.
        assertEquals(base, hit(player, target), 1e-4);
    }

    /** voracity_melee (on the weapon) spends the voracity value stored on its holder, and marks it for the client. */
    @Test
    void voracityMeleeSpendsTheHoldersValue() {
        ServerPlayer player = TestWorld.player();
        ItemStack sword = hold(player, TinkerTools.sword, "tconarmorex:voracity_melee", 1);
        LivingEntity target = TestWorld.near(TestWorld.player(), player, 1);
        String key = "tconarmorex:voracity";
        ModDataNBT holder = PersistentDataCapability.getOrWarn(player);
        // A value of 4 expiring 200 ticks from now is written straight into the player's
        // persistent data, so the holder is the sword's only source of voracity.
        ExpiringValue voracity = new ExpiringValue();
        int expiry = now() + 200;
        voracity.update(4f, expiry);
        holder.put(PersistentDataKeyCache.get(key).data(), voracity.toNBT());
        float base = ToolStack.from(sword).getStats().get(ToolStats.ATTACK_DAMAGE);

        // The damage uses the apply formula with base damage, holder value 4, level 1 and the
        // damage multiplier.
        assertEquals(formula("tconarmorex:voracity/apply", base, 4, 1, ToolStack.from(sword).getMultiplier(ToolStats.ATTACK_DAMAGE)), hit(player, target), 1e-4);
        // After the hit the holder keeps the consumed value under the original expiry; the expiry
        // is not refreshed.
        assertStored(formula("tconarmorex:voracity/consume", 4, 1), expiry, stored(holder, key));
        assertTrue(ToolStack.from(sword).getPersistentData().getCompound(PersistentDataKeyCache.get(key).data()).m_128456_(), "nothing on the tool");
        // One tick passes before reading the client cache for this player's id at the current
        // tick.
        TestWorld.tick(1);
        ExpiringValue.FloatView synced = PlayerPersistentDataCache.getView(player.m_20148_(), key, now());
        assertNotNull(synced, "the spent value is sent to the client");
        assertEquals(formula("tconarmorex:voracity/consume", 4, 1), synced.value(), 1e-6);
    }

    @Test
    void blockBreakStoresItsFormulaAndExpires() {
        ServerPlayer player = TestWorld.player();
        ItemStack pickaxe = hold(player, TinkerTools.pickaxe, "tconarmorex:momentum", 2);
        float speed = ToolStack.from(pickaxe).getStats().get(ToolStats.MINING_SPEED);
        String key = "tconarmorex:momentum";
        // The target block sits one block east of the player at height 64.
        BlockPos pos = new BlockPos((int) player.m_20185_() + 1, 64, 0);

        float stack = 0;
        int expiry = now();
        // Breaks a block of hardness 3, then one of 1.5. Each break feeds the previous stack and
        // the remaining ticks into the formulas, with hardness and the tool's mining speed as
        // further inputs.
        for (float hardness : new float[] {3, 1.5f}) {
            TestWorld.level().m_46597_(pos, new BlockState(hardness));
            assertFalse(player.f_8941_.m_9280_(pos), "TC broke the block itself");
            assertTrue(TestWorld.level().m_8055_(pos).m_60795_());
            stack = formula("tconarmorex:momentum/stack", stack, 2);
            expiry = now() + ticks("tconarmorex:momentum/mining_expiry", expiry - now(), 2, hardness, speed);
            assertStored(stack, expiry, stored(pickaxe, key));
            // A tick between breaks means the second break sees one tick less remaining on the
            // first expiry.
            TestWorld.tick(1);
        }
        // Ticks exactly up to the stored expiry, where the value must read 0.
        TestWorld.tick(stored(pickaxe, key).getExpiry() - now());
        assertEquals(0, valueNow(pickaxe, key));
    }

    @Test
    void persistentMiningSpeedScalesBreakSpeed() {
        ServerPlayer player = TestWorld.player();
        ItemStack pickaxe = hold(player, TinkerTools.pickaxe, "tconarmorex:momentum", 2);
        float speed = ToolStack.from(pickaxe).getStats().get(ToolStats.MINING_SPEED);
        float multiplier = ToolStack.from(pickaxe).getMultiplier(ToolStats.MINING_SPEED);
        BlockState stone = new BlockState(1.5f);
        BlockPos pos = new BlockPos((int) player.m_20185_() + 1, 64, 0);

        // With nothing stored, dig speed equals the tool's own mining speed.
        assertEquals(speed, player.getDigSpeed(stone), 1e-5);
        // Three breaks in a row build up the stored stack.
        for (int i = 0; i < 3; i++) {
            TestWorld.level().m_46597_(pos, stone);
            player.f_8941_.m_9280_(pos);
        }
        float stack = valueNow(pickaxe, "tconarmorex:momentum");
        assertEquals(formula("tconarmorex:momentum/mining_speed", speed, stack, 2, multiplier), player.getDigSpeed(stone), 1e-5);
        assertTrue(player.getDigSpeed(stone) > speed);
        // a block the tool is not effective on (unbreakable) gets no bonus
        assertEquals(1, player.getDigSpeed(new BlockState(-1)), 1e-6);

        // Once the stored expiry is reached, the speed is back to the tool's own.
        TestWorld.tick(stored(pickaxe, "tconarmorex:momentum").getExpiry() - now());
        assertEquals(speed, player.getDigSpeed(stone), 1e-5);
    }

    @Test
    void projectileLaunchStoresItsFormulaAndExpires() {
        ServerPlayer player = TestWorld.player();
        ItemStack bow = hold(player, TinkerTools.longbow, "tconarmorex:momentum", 2);
        TestWorld.zombie(player);

        drawAndRelease(player);
        // The launch expiry is a fixed expiry_ticks read from the generated momentum module, not a
        // formula result.
        int expiry = now() + TestWorld.module("momentum", "projectile_launched_to_persistent").get("expiry_ticks").getAsInt();
        assertStored(formula("tconarmorex:momentum/stack", 0, 2), expiry, stored(bow, "tconarmorex:momentum"));
        TestWorld.tick(expiry - now());
        assertEquals(0, valueNow(bow, "tconarmorex:momentum"));
    }

    @Test
    void projectileHitStoresItsFormulaAndExpires() {
        ServerPlayer player = TestWorld.player();
        ItemStack bow = hold(player, TinkerTools.longbow, "tconarmorex:insatiability", 2);
        LivingEntity zombie = TestWorld.zombie(player);
        String key = "tconarmorex:insatiability";

        drawAndRelease(player);
        // Launching alone stores nothing for insatiability; the value is stored by the hit one
        // tick later.
        assertEquals(0, valueNow(bow, key), "nothing before the hit");
        TestWorld.tick(1);
        assertTrue(zombie.m_21223_() < zombie.m_21233_(), "the arrow hit");
        // The ranged expiry formula receives 0 ticks remaining and level 2 for the first hit.
        int expiry = now() + ticks("tconarmorex:insatiability/ranged_expiry", 0, 2);
        assertStored(formula("tconarmorex:insatiability/stack", 0, 2), expiry, stored(bow, key));
        TestWorld.tick(expiry - now());
        assertEquals(0, valueNow(bow, key));

        // drawn from the off hand, the main hand empty: the hit is stored on the bow that shot
        player.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        player.m_8061_(EquipmentSlot.OFFHAND, bow);
        player.m_6672_(InteractionHand.OFF_HAND);
        TestWorld.tick(20);
        player.m_5810_();
        TestWorld.tick(1);
        // After the release and one tick, the value read from the stack drawn in the off hand
        // equals a first hit's stack.
        assertEquals(formula("tconarmorex:insatiability/stack", 0, 2), valueNow(bow, key), 1e-6);
    }

    @Test
    void persistentStatChangesProjectileDamage() {
        ServerPlayer player = TestWorld.player();
        ItemStack bow = hold(player, TinkerTools.longbow, "tconarmorex:insatiability", 2);
        TestWorld.zombie(player);
        float base = ToolStack.from(bow).getStats().get(ToolStats.PROJECTILE_DAMAGE);
        float multiplier = ToolStack.from(bow).getMultiplier(ToolStats.PROJECTILE_DAMAGE);

        drawAndRelease(player);
        // The arrow's damage reflects the stack stored at release, and the first shot sees 0.
        assertEquals(formula("tconarmorex:insatiability/ranged_damage", base, 0, 2, multiplier), arrowOf(player).m_36789_(), 1e-5);
        TestWorld.tick(1);
        float stack = valueNow(bow, "tconarmorex:insatiability");
        drawAndRelease(player);
        assertEquals(formula("tconarmorex:insatiability/ranged_damage", base, stack, 2, multiplier), arrowOf(player).m_36789_(), 1e-5);
        assertTrue(arrowOf(player).m_36789_() > base);
        TestWorld.tick(1);
        stack = valueNow(bow, "tconarmorex:insatiability");
        String bonus = Util.BONUS_FORMAT.format(formula("tconarmorex:insatiability/ranged_tooltip", 0, stack, 2, multiplier));
        assertTrue(tooltip(bow).stream().anyMatch(l -> l.startsWith(bonus + " ") && l.contains("stat.tconstruct.projectile_damage")), () -> tooltip(bow).toString());

        // After ticking to the expiry, a new shot carries only the base projectile damage.
        TestWorld.tick(stored(bow, "tconarmorex:insatiability").getExpiry() - now());
        drawAndRelease(player);
        assertEquals(base, arrowOf(player).m_36789_(), 1e-5);
    }

    @Test
    void slingLaunchStoresItsFormulaAndExpires() {
        ServerPlayer player = TestWorld.player();
        ItemStack staff = hold(player, TinkerTools.earthStaff, "tconstruct:flinging", 1, "modpack:slinging", 1);

        drawAndRelease(player);
        // The first sling uses the stack formula from 0 at level 1; the expiry is exactly
        // SLUNG_EXPIRY after now.
        assertStored(formula("tconarmorex:momentum/stack", 0, 1), now() + SLUNG_EXPIRY, stored(staff, "modpack:slung"));
        drawAndRelease(player);
        // The second sling passes 1 as the previous stack. Its expected expiry is a full
        // SLUNG_EXPIRY from the new now(), not the old expiry extended.
        assertStored(formula("tconarmorex:momentum/stack", 1, 1), now() + SLUNG_EXPIRY, stored(staff, "modpack:slung"));
        TestWorld.tick(SLUNG_EXPIRY);
        assertEquals(0, valueNow(staff, "modpack:slung"));
    }

    @Test
    void persistentTooltipShowsTheValueUntilItExpires() {
        ServerPlayer player = TestWorld.player();
        ItemStack staff = hold(player, TinkerTools.earthStaff, "tconstruct:flinging", 1, "modpack:slinging", 1);
        // Before any sling there is no stored value, so no line holds the tooltip content key.
        assertTrue(tooltip(staff).stream().noneMatch(l -> l.contains("tooltip_content")), "nothing stored, no line");

        drawAndRelease(player);
        TestWorld.tick(5);
        // The shown number passes the stored value through the remain_unchanged formula with level
        // 1.
        float shown = formula("tconarmorex:default/generic/remain_unchanged", valueNow(staff, "modpack:slung"), 1);
        // Joins the condition key, the formatted value, the source key, the content key and a
        // countdown. The countdown is SLUNG_EXPIRY - 5 = 55 ticks because five ticks passed after
        // the sling.
        String line = "modifier.modpack.slinging.condition" + Util.BONUS_FORMAT.format(shown) + " modifier.modpack.slinging.source"
                + "modifier.modpack.slinging.tooltip_content" + TimeCache.COUNT_DOWN.ticks(SLUNG_EXPIRY - 5);
        assertTrue(tooltip(staff).contains(line), () -> tooltip(staff).toString());

        // The remaining 55 ticks reach the expiry, after which the line is gone.
        TestWorld.tick(SLUNG_EXPIRY - 5);
        assertTrue(tooltip(staff).stream().noneMatch(l -> l.contains("tooltip_content")), () -> tooltip(staff).toString());
    }
}
