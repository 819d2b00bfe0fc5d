// Stand-in host: the integrated server and its one client: data (re)load, the level pair, players, ticks.
package net.minecraftforge.fml.loading;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagManager;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;

public final class Server {
    private static final MinecraftServer SERVER = new MinecraftServer();
    private static final TagManager TAGS = new TagManager();
    private static final RecipeManager RECIPES = new RecipeManager();
    private static ServerLevel level;
    /** The player file of each player who left (position, equipment, TC's persistent data), read when it joins again. */
    private static final Map<UUID, ServerPlayer> SAVED = new HashMap<>();
    /** The logged-in player whose client is this process's Minecraft; other players have no client here. */
    @Nullable
    private static ServerPlayer clientPlayer;

    private Server() {
    }

    /** Boots, loads the data, opens the server level and its client level, and builds the creative tabs (once). */
    public static synchronized ServerLevel start() {
        if (level != null) return level;
        reload();
        level = new ServerLevel(SERVER);
        level.client = new ClientLevel();
        Registration.buildCreativeTabs();
        return level;
    }

    /**
     * The /reload: the packs found, then tags, recipes and every listener from AddReloadListenerEvent over them
     * (all prepare, then all apply, as behind the game's preparation barrier), then the sync. The packs are found
     * anew each time, as on opening a world, so a changed config chooses the mod's built-in packs again.
     */
    public static synchronized void reload() {
        Launcher.boot();
        List<Pack> found = new ArrayList<>();
        Launcher.postToMods(new AddPackFindersEvent(PackType.SERVER_DATA, source -> source.loadPacks(found::add)));
        List<Path> roots = new ArrayList<>();
        addPacks(roots, found, Pack.Position.BOTTOM);
        roots.addAll(ModFile.STAND_INS.roots());
        roots.addAll(ModFile.MOD.roots());
        addPacks(roots, found, Pack.Position.TOP);
        ResourceManager manager = new MultiPackResourceManager(PackType.SERVER_DATA, roots);
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(event);
        List<PreparableReloadListener> listeners = new ArrayList<>(List.of(TAGS, RECIPES, SERVER.m_129889_()));
        listeners.addAll(event.getListeners());
        listeners.stream().map(listener -> listener.reload(manager)).toList().forEach(Runnable::run);
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(null));
    }

    private static void addPacks(List<Path> roots, List<Pack> packs, Pack.Position position) {
        for (Pack pack : packs)
            if (pack.position() == position) roots.addAll(ModFile.union(pack.open().getSource()));
    }

    public static MinecraftServer server() {
        return SERVER;
    }

    public static ServerLevel level() {
        return start();
    }

    public static RecipeManager recipeManager() {
        return RECIPES;
    }

    /**
     * A player joins: a server player in the level, with what it had when it left; the first one without a client
     * yet also gets this process's client, with its LocalPlayer mirror (same entity id and UUID) in the client level.
     * Then the datapack sync and PlayerLoggedInEvent.
     */
    public static synchronized ServerPlayer login(String name) {
        ServerLevel level = start();
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(SERVER, level, uuid);
        ServerPlayer saved = SAVED.remove(uuid);
        if (saved != null) {
            player.m_6034_(saved.m_20185_(), saved.m_20186_(), saved.m_20189_());
            for (EquipmentSlot slot : EquipmentSlot.values()) player.m_8061_(slot, saved.m_6844_(slot));
            CompoundTag data = PersistentDataCapability.getOrWarn(saved).getData();
            data.m_128431_().forEach(key -> PersistentDataCapability.getOrWarn(player).getData().m_128365_(key, data.m_128423_(key)));
        }
        level.m_7967_(player);
        if (clientPlayer == null) {
            clientPlayer = player;
            LocalPlayer mirror = new LocalPlayer(level.client, uuid);
            mirror.m_20234_(player.m_19879_());
            level.client.m_7967_(mirror);
            Minecraft.m_91087_().f_91074_ = mirror;
        }
        MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** A player leaves: PlayerLoggedOutEvent, its player file is kept, then it (and its client mirror) leave the levels. */
    public static synchronized void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        SAVED.put(player.m_20148_(), player);
        player.m_146870_();
        if (player == clientPlayer) {
            Minecraft.m_91087_().f_91074_.m_146870_();
            Minecraft.m_91087_().f_91074_ = null;
            clientPlayer = null;
        }
    }

    /** The players whose client is in this process (the one with the Minecraft client, when logged in). */
    public static List<ServerPlayer> connectedPlayers() {
        return clientPlayer == null ? List.of() : List.of(clientPlayer);
    }

    /** One game tick: the server level, then the client (ClientTickEvent around its level's tick); levels tick inside LevelTickEvent. */
    public static void tick() {
        ServerLevel level = start();
        tickLevel(level);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        tickLevel(level.client);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private static void tickLevel(Level level) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
        level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
    }
}
