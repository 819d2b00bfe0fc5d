/*
 * On login, runs PLAYER_LOGIN hooks for every modifier on each unbroken tool in the player's valid
 * armor slots. Their effects are gathered in one AccumulatorHandler that is applied after all
 * slots. On logout, removes the player's entries by UUID from CanShareDamageCache (player and
 * hostility), PlayerPersistentDataCache, EquipmentCache and GhostModifierCache.
 */
package teldera.patch.tconstruct.armorex.respchain.logic;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import teldera.patch.tconstruct.armorex.cache.both.GhostModifierCache;
import teldera.patch.tconstruct.armorex.cache.client.PlayerPersistentDataCache;
import teldera.patch.tconstruct.armorex.cache.server.CanShareDamageCache;
import teldera.patch.tconstruct.armorex.cache.server.EquipmentCache;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.PlayerLoginHook;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.context.EquipmentContext;
import slimeknights.tconstruct.library.tools.helper.ModifierUtil;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public class PlayerLogHandler {
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        EquipmentContext context = new EquipmentContext(player);
        AccumulatorHandler handler = new AccumulatorHandler();

        // Every EquipmentSlot value is tried, and slots failing validArmorSlot for this player are
        // skipped before any tool lookup.
        for(EquipmentSlot slotType : EquipmentSlot.values()){
            if(ModifierUtil.validArmorSlot(player, slotType)) {
                IToolStackView tool = context.getToolInSlot(slotType);
                // Empty and broken tools are skipped, so broken armor contributes no login hooks.
                if (tool == null || tool.isBroken()) continue;
                for(ModifierEntry entry : tool.getModifierList()){
                    PlayerLoginHook hook = entry.getHook(Hooks.PLAYER_LOGIN);
                    // Each hook also receives the stack from m_6844_ for that slot and the shared
                    // handler, whose contents are applied once after the loop.
                    hook.onPlayerLogin(tool, entry, player, handler, player.m_6844_(slotType));
                }
            }
        }

        handler.applyAll();
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // One UUID keys all the removals; CanShareDamageCache takes two calls, one for the player
        // entry and one for hostility.
        UUID playerUUID = event.getEntity().m_20148_();
        CanShareDamageCache.removePlayer(playerUUID);
        CanShareDamageCache.clearHostilityFor(playerUUID);
        PlayerPersistentDataCache.remove(playerUUID);
        EquipmentCache.removePlayerByUUID(playerUUID);
        GhostModifierCache.remove(playerUUID);
    }
}
