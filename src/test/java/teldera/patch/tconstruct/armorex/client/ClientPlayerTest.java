package teldera.patch.tconstruct.armorex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.loading.Server;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.cache.both.GhostModifierCache;
import teldera.patch.tconstruct.armorex.cache.both.PersistentDataKeyCache;
import teldera.patch.tconstruct.armorex.cache.client.PlayerPersistentDataCache;
import teldera.patch.tconstruct.armorex.cache.client.TimeCache;
import teldera.patch.tconstruct.armorex.mechanism.ExpiringValue;
import teldera.patch.tconstruct.armorex.network.SuppressHurtSoundPacket;
import teldera.patch.tconstruct.armorex.network.SyncGhostModifiersPacket;
import teldera.patch.tconstruct.armorex.network.SyncPersistentDataPacket;
import teldera.patch.tconstruct.armorex.network.TCAENetwork;
import teldera.patch.tconstruct.armorex.register.AttributeRegister;
import teldera.patch.tconstruct.armorex.register.ToolStatsRegister;
import teldera.util.formula.FormulaManager;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.library.tools.stat.ToolStats;
import slimeknights.tconstruct.library.utils.Util;
import slimeknights.tconstruct.tools.TinkerTools;

/**
 * The client half as this process's player sees it: what the server syncs arrives through the mod's packets, and the
 * tooltips (read with the client's player) show the mod's stats, the synced value and the ghost modifiers.
 * Voracity (on armour) stores a value on its wearer when hit and attaches voracity_melee to the wearer as a ghost.
 */
class ClientPlayerTest {
    private static final String KEY = "tconarmorex:voracity";
    private static final ModifierId MELEE = new ModifierId(TCAE.get("voracity_melee"));

    /** A fresh player who has this process's client. */
    private static ServerPlayer clientPlayer() {
        // Logging everyone out first makes the new player the one tied to this process's client;
        // the tests compare its UUID with the client player's UUID.
        Server.connectedPlayers().forEach(Server::logout);
        return TestWorld.player();
    }

    private static void wear(ServerPlayer player, ItemStack chest) {
        // Equipping alone sends nothing; the tick lets the server notice the change and send its
        // packets.
        player.m_8061_(EquipmentSlot.CHEST, chest);
        TestWorld.tick(1);
    }

    /** A zombie hits the player; the next tick syncs what that stored. */
    private static ExpiringValue hitAndSync(ServerPlayer player) {
        // Zeroed so the hit below lands even right after an earlier one in the same test.
        player.f_19802_ = 0;
        LivingEntity zombie = TestWorld.zombie(player);
        player.m_6469_(player.m_9236_().m_269111_().m_269333_(zombie), 6);
        // The zombie is removed before the tick, so only this one hit counts.
        zombie.m_146870_();
        TestWorld.tick(1);
        // Reads the value back from the server player's persistent data, not from the client
        // cache.
        return ExpiringValue.fromNBT(PersistentDataCapability.getOrWarn(player).getCompound(PersistentDataKeyCache.get(KEY).data()));
    }

    private static int now() {
        // Game time as an int; the tests subtract it from expiries to get the ticks left.
        return (int) TestWorld.level().m_46467_();
    }

    /** The ghost modifiers the client shows for the player: id to level. */
    private static Map<ModifierId, Integer> ghosts(LocalPlayer client) {
        Map<ModifierId, Integer> ghosts = new HashMap<>();
        // Collects only ghosts active at the client's current game time. A later entry with the
        // same id replaces an earlier one.
        GhostModifierCache.forEachActive(client.m_20148_(), client.m_9236_().m_46467_(), v -> ghosts.put(v.entry().getId(), v.level()));
        return ghosts;
    }

    /** Each message about the player in its network form (the received ones as the client decoded them). */
    private static List<String> wire(UUID player, List<Object> messages) {
        // The UUID as 32 hex digits, most significant half first. For example, high bits 1 and low
        // bits 2 give fifteen zeros, "1", fifteen zeros, "2". A message whose dump lacks this
        // string is about another player and is filtered out.
        String id = String.format("%016x%016x", player.getMostSignificantBits(), player.getLeastSignificantBits());
        return messages.stream().map(m -> {
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            // Expected and received messages go through the same encoders, so the comparison is on
            // bytes, not on object equality. Any other type is cast to SuppressHurtSoundPacket,
            // and that cast throws ClassCastException if the message is not one.
            if (m instanceof SyncGhostModifiersPacket p) SyncGhostModifiersPacket.encode(p, buf);
            else if (m instanceof SyncPersistentDataPacket p) SyncPersistentDataPacket.encode(p, buf);
            else SuppressHurtSoundPacket.encode((SuppressHurtSoundPacket) m, buf);
            return m.getClass().getSimpleName() + " " + ByteBufUtil.hexDump(buf.unwrap());
        }).filter(m -> m.contains(" " + id)).toList();
    }

    private static float formula(String id, double... inputs) {
        return (float) FormulaManager.getOrNull(ResourceLocation.parse(id)).accept(inputs);
    }

    @Test
    void theSyncedValueAndTheGhostModifierArriveOnTheClient() {
        ServerPlayer player = clientPlayer();
        // The received list is shared across steps; it is cleared before each step so only that
        // step's messages are compared.
        List<Object> received = TCAENetwork.INSTANCE.received;
        received.clear();
        wear(player, TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.CHESTPLATE, "voracity", 2));
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        UUID uuid = player.m_20148_();
        assertEquals(uuid, client.m_20148_());

        // worn: voracity_melee attached at the piece's level (no level in voracity's data), no expiry, shown in tooltips
        assertEquals(wire(uuid, List.of(new SyncGhostModifiersPacket(uuid, MELEE, 2, -1, true, SyncGhostModifiersPacket.REGISTER))), wire(uuid, received));
        assertEquals(Map.of(MELEE, 2), ghosts(client));

        // hit: the stored value reaches the client's cache, which only the client's handler writes
        received.clear();
        // Nothing is cached before the hit, so the later view can only have come from the sync.
        assertNull(PlayerPersistentDataCache.getView(uuid, KEY, now()));
        ExpiringValue stored = hitAndSync(player);
        float value = stored.getView(now()).value();
        assertTrue(value > 0);
        assertEquals(wire(uuid, List.of(new SyncPersistentDataPacket(uuid, KEY, value, stored.getExpiry()))), wire(uuid, received));
        ExpiringValue.FloatView synced = PlayerPersistentDataCache.getView(uuid, KEY, now());
        assertEquals(value, synced.value());
        // The client's view counts the ticks left from now, which must equal the server's expiry
        // minus the current time.
        assertEquals(stored.getExpiry() - now(), synced.ticks());
        // a tick later nothing more: the hit only wore the piece, which is no true equipment change
        received.clear();
        TestWorld.tick(1);
        assertEquals(List.of(), wire(uuid, received));

        // taken off: the ghost is removed on the client
        wear(player, ItemStack.f_41583_);
        // Removal is sent with level 0 and expiry 0.
        assertEquals(wire(uuid, List.of(new SyncGhostModifiersPacket(uuid, MELEE, 0, 0, true, SyncGhostModifiersPacket.UNREGISTER))), wire(uuid, received));
        assertEquals(Map.of(), ghosts(client));
        Server.logout(player);
    }

    @Test
    void tooltipsShowTheModsStatsTheSyncedValueAndTheGhostModifier() {
        ServerPlayer player = clientPlayer();
        ItemStack chest = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.CHESTPLATE, "voracity", 1);
        wear(player, chest);
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        ExpiringValue stored = hitAndSync(player);
        float value = stored.getView(now()).value();
        // The countdown text is computed from the ticks left at this moment; the tooltip is built
        // in the same tick, so the strings match.
        String countDown = TimeCache.COUNT_DOWN.ticks(stored.getExpiry() - now());
        List<Component> lines = chest.m_41651_(client, TooltipFlag.NORMAL);
        List<String> text = lines.stream().map(Component::getString).toList();

        // the mod's armour stats, each when above 0, before the free slots
        StatsNBT stats = ToolStack.from(chest).getStats();
        // Finds the first free-slot line; the mod's stat lines must come before it.
        int slots = text.indexOf(text.stream().filter(l -> l.startsWith("stat.tconstruct.slots.")).findFirst().orElseThrow());
        for (var stat : List.of(ToolStatsRegister.ARMOR_STRENGTH, ToolStatsRegister.PRE_REDUCTION, ToolStatsRegister.POST_REDUCTION)) {
            int at = lines.indexOf(stat.formatValue(stats.get(stat)));
            // A stat of 0 must be absent from the tooltip, not listed as 0.
            assertEquals(stats.get(stat) > 0, at >= 0 && at < slots, stat.getName().toString());
        }
        // POST_REDUCTION is 0 on this piece, so the loop above checks the absence case.
        assertEquals(0, stats.get(ToolStatsRegister.POST_REDUCTION));
        assertTrue(lines.indexOf(ToolStatsRegister.PROTECTION.percentValue(stats.get(ToolStatsRegister.PROTECTION))) < slots);

        // attribute lines: not the mod's own (shown as stats above), the speed penalty is
        ModifiableArmorItem item = (ModifiableArmorItem) chest.m_41720_();
        List<Attribute> mods = List.of(AttributeRegister.ARMOR_STRENGTH.get(), AttributeRegister.PRE_REDUCTION.get(), AttributeRegister.PROTECTION.get());
        assertTrue(item.getAttributeModifiers(ToolStack.from(chest), EquipmentSlot.CHEST).keySet().containsAll(mods));
        // Matched in JSON form, where an attribute line carries the attribute's description id in
        // quotes.
        List<String> json = lines.stream().map(l -> Component.Serializer.m_130716_(l).toString()).toList();
        for (Attribute attribute : mods)
            assertTrue(json.stream().noneMatch(l -> l.contains("\"" + attribute.m_22087_() + "\"")), attribute.m_22087_());
        // The speed penalty is above 0 here, so its attribute line must be shown.
        assertTrue(stats.get(ToolStatsRegister.SPEED_PENALTY) > 0);
        assertTrue(json.stream().anyMatch(l -> l.contains("\"" + Attributes.f_22279_.m_22087_() + "\"")));

        // voracity's line: the value the client got, with its time left
        String shown = Util.BONUS_FORMAT.format(formula("tconarmorex:default/generic/remain_unchanged", value, 1));
        // The line must hold the formatted value followed by a space, and must end with the
        // countdown.
        assertTrue(text.stream().anyMatch(l -> l.contains(shown + " ") && l.endsWith(countDown)), text::toString);

        // a sword without voracity_melee shows the wearer's ghost one with that value, once from the ghost tooltip; the
        // sword's own list, read on this thread after the client's tick, holds the wearer's ghosts too and shows it again
        ItemStack sword = new ItemStack(TinkerTools.sword.get());
        // The expected bonus is the apply formula at this value and the sword's attack damage
        // multiplier.
        String bonus = Util.BONUS_FORMAT.format(formula("tconarmorex:voracity/apply", 0, value, 1, ToolStack.from(sword).getMultiplier(ToolStats.ATTACK_DAMAGE)));
        boolean merged = ToolStack.from(sword).getModifierList().stream().anyMatch(e -> e.getId().equals(MELEE));
        assertEquals(merged ? 2 : 1, sword.m_41651_(client, TooltipFlag.NORMAL).stream().map(Component::getString)
                .filter(l -> l.startsWith(bonus + " ") && l.endsWith(countDown)).count());
        // taken off, the ghost and its line are gone
        wear(player, ItemStack.f_41583_);
        assertFalse(sword.m_41651_(client, TooltipFlag.NORMAL).stream().anyMatch(l -> l.getString().startsWith(bonus + " ")));
        Server.logout(player);
    }
}
