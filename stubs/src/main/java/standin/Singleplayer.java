// Part of the stand-in host: an integrated server and its client in one JVM, driven step by step.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.storage.LevelResource;
import org.jspecify.annotations.Nullable;

/**
 * The singleplayer game: {@link #start()} loads the mods (once per JVM), starts a server with one
 * level, connects the client and joins the client's player. Nothing runs on its own: {@link #tick}
 * advances the server and then brings the client's copies of the entities up to date, and input
 * goes to the open screen through {@link #click} and friends. Server and client hold separate
 * entity objects with the same id and UUID; attachments stay on the server.
 */
public final class Singleplayer {
    /** The client's player name. */
    public static final String PLAYER_NAME = "Player";
    private static final String SAVE_FILE = "standin-entities.dat";

    private static MinecraftServer server;
    private static Minecraft client;
    private static ClientLevel clientLevel;
    private static ServerPlayer player;
    private static LocalPlayer localPlayer;
    private static ServerPlayer actingPlayer;
    private static final Map<ServerPlayer, List<CustomPacketPayload>> INBOXES = new IdentityHashMap<>();
    private static final List<CustomPacketPayload> CLIENT_RECEIVED = new ArrayList<>();
    private static double mouseX;
    private static double mouseY;

    private Singleplayer() {}

    // Lifecycle

    /** Starts a fresh game (stopping a running one first); the game folder's files are kept. */
    public static synchronized void start() {
        if (server != null) {
            stop();
        }
        Loader.load();
        startServer();
        connectClient();
    }

    /** The client leaves, then the server stops: disconnect events fire, then SERVER_STOPPED. */
    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        disconnectClient();
        MinecraftServer stopping = server;
        for (ServerPlayer each : new ArrayList<>(stopping.getPlayers())) {
            disconnect(each);
        }
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(stopping);
        server = null;
        player = null;
        actingPlayer = null;
        INBOXES.clear();
    }

    /**
     * Saves the world (every entity but the players, and each player with its shoulder pets) to
     * the world folder, stops the game, starts it again and loads what was saved. Entities get
     * new ids but keep their UUIDs; players rejoin under the same names.
     */
    public static synchronized void restartServer() {
        requireRunning();
        // Only the overworld's entities are saved, all in one compressed NBT file. The game
        // instead writes every level's chunks and a file per player.
        Path saveFile = server.getWorldPath(LevelResource.ROOT).resolve(SAVE_FILE);
        CompoundTag saved = new CompoundTag();
        CompoundTag entities = new CompoundTag();
        CompoundTag players = new CompoundTag();
        int index = 0;
        for (Entity entity : server.overworld().getEntities()) {
            if (entity instanceof ServerPlayer each) {
                CompoundTag tag = new CompoundTag();
                tag.putString("Name", each.getPlainTextName());
                tag.put("Data", each.saveWithoutId(new CompoundTag()));
                players.put(each.getUUID().toString(), tag);
            } else if (!entity.isRemoved()) {
                CompoundTag tag = new CompoundTag();
                if (entity.save(tag)) {
                    entities.put(Integer.toString(index++), tag);
                }
            }
        }
        saved.put("Entities", entities);
        saved.put("Players", players);
        try {
            Files.createDirectories(saveFile.getParent());
            NbtIo.writeCompressed(saved, saveFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        stop();
        startServer();
        CompoundTag loaded;
        try {
            loaded = NbtIo.readCompressed(saveFile, NbtAccounter.create(Long.MAX_VALUE));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CompoundTag loadedEntities = loaded.getCompoundOrEmpty("Entities");
        for (String key : loadedEntities.keySet()) {
            EntityType.create(loadedEntities.getCompoundOrEmpty(key), server.overworld(), EntitySpawnReason.LOAD)
                    .ifPresent(server.overworld()::addFreshEntity);
        }
        CompoundTag loadedPlayers = loaded.getCompoundOrEmpty("Players");
        for (String key : loadedPlayers.keySet()) {
            CompoundTag tag = loadedPlayers.getCompoundOrEmpty(key);
            String name = tag.getStringOr("Name", PLAYER_NAME);
            UUID uuid = UUID.fromString(key);
            ServerPlayer each = new ServerPlayer(server, server.overworld(), name, uuid);
            each.load(tag.getCompoundOrEmpty("Data"));
            if (name.equals(PLAYER_NAME)) {
                player = each;
            }
            server.addPlayer(each);
        }
        connectClient();
    }

    private static void startServer() {
        server = new MinecraftServer(FabricLoader.getInstance().getGameDir());
        // Only SERVER_STARTED fires. A Fabric server also fires SERVER_STARTING before its levels
        // load, which never happens here.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    /** Connects the client (created once per JVM) with a new level and player, joining the player if needed. */
    private static void connectClient() {
        if (player == null) {
            player = newPlayer(PLAYER_NAME);
            server.addPlayer(player);
        }
        // One client for the whole run, as in the game, so its textures outlive a reconnect.
        client = Minecraft.getInstance() != null ? Minecraft.getInstance()
                : Minecraft.create(ResourceManager.ofClassPath(Singleplayer.class.getClassLoader()), new EntityRenderDispatcher());
        clientLevel = new ClientLevel();
        localPlayer = new LocalPlayer(clientLevel, player.getPlainTextName(), player.getUUID());
        localPlayer.setId(player.getId());
        localPlayer.setPos(player.getX(), player.getY(), player.getZ());
        localPlayer.getEntityData().assignValues(player.getEntityData().getNonDefaultValues());
        clientLevel.addEntity(localPlayer);
        client.level = clientLevel;
        client.player = localPlayer;
        CLIENT_RECEIVED.clear();
        sync();
    }

    /** The client closes its screen, fires DISCONNECT and drops every entity (firing the unload events). */
    private static void disconnectClient() {
        if (client == null) {
            return;
        }
        client.setScreen(null);
        // This handler is a new object made just for the event, not one kept from connecting.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(clientLevel), client);
        for (Entity entity : clientLevel.getEntities()) {
            clientLevel.removeEntity(entity.getId());
        }
        client.reset();
        client = null;
        clientLevel = null;
        localPlayer = null;
    }

    // Accessors

    public static MinecraftServer server() {
        requireRunning();
        return server;
    }

    public static ServerLevel level() {
        return server().overworld();
    }

    public static Minecraft client() {
        requireRunning();
        return client;
    }

    /** The client's player on the server. */
    public static ServerPlayer player() {
        requireRunning();
        return player;
    }

    /** The client's own player. */
    public static LocalPlayer localPlayer() {
        requireRunning();
        return localPlayer;
    }

    /** The recipe ids that load with the current settings (load conditions tested now). */
    public static List<Identifier> recipes() {
        return Recipes.ids();
    }

    private static void requireRunning() {
        if (server == null) {
            throw new IllegalStateException("Singleplayer is not running; call Singleplayer.start()");
        }
    }

    // Players

    /** Another player joins the server (without a client of its own: its payloads go to its inbox). */
    public static synchronized ServerPlayer join(String name) {
        requireRunning();
        ServerPlayer joined = newPlayer(name);
        server.addPlayer(joined);
        sync();
        return joined;
    }

    private static ServerPlayer newPlayer(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer joined = new ServerPlayer(server, server.overworld(), name, uuid);
        // New players always appear at (0.5, 64, 0.5), whereas the game places them at the level's
        // spawn point.
        joined.setPos(0.5, 64.0, 0.5);
        return joined;
    }

    /** A player's connection closes: DISCONNECT fires and the player leaves the server. */
    public static synchronized void disconnect(ServerPlayer leaving) {
        requireRunning();
        if (leaving == player && client != null) {
            disconnectClient();
        }
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(leaving.connection, server);
        server.removePlayer(leaving);
        INBOXES.remove(leaving);
        if (leaving == actingPlayer) {
            actingPlayer = null;
        }
        if (clientLevel != null) {
            sync();
        }
    }

    /** Runs {@code action} with client payloads sent as coming from {@code who}. */
    public static synchronized void actAs(ServerPlayer who, Runnable action) {
        ServerPlayer previous = actingPlayer;
        actingPlayer = who;
        try {
            action.run();
        } finally {
            actingPlayer = previous;
        }
    }

    /** Payloads the server sent to a player that has no client here (a live list). */
    public static synchronized List<CustomPacketPayload> inbox(ServerPlayer who) {
        return INBOXES.computeIfAbsent(who, key -> new ArrayList<>());
    }

    /** Payloads the client received since it connected (a live list). */
    public static List<CustomPacketPayload> clientReceived() {
        return CLIENT_RECEIVED;
    }

    /** Who a client payload comes from now, or null if the client is not connected. */
    static @Nullable ServerPlayer sender() {
        if (server == null) {
            return null;
        }
        if (actingPlayer != null) {
            return actingPlayer;
        }
        return client != null ? player : null;
    }

    /** The server player whose payloads reach the client, or null. */
    static @Nullable ServerPlayer clientServerPlayer() {
        return client != null ? player : null;
    }

    static synchronized void deliverToInbox(ServerPlayer who, CustomPacketPayload payload) {
        inbox(who).add(payload);
    }

    static void clientReceivedPayload(CustomPacketPayload payload) {
        CLIENT_RECEIVED.add(payload);
    }

    // World

    /** Creates an entity, runs its spawn setup, adds it to the level and makes its client copy. */
    public static synchronized <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z,
            EntitySpawnReason reason) {
        ServerLevel level = level();
        T entity = type.create(level, reason);
        if (entity == null) {
            throw new IllegalArgumentException("Cannot create " + type);
        }
        entity.setPos(x, y, z);
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, new DifficultyInstance(), reason, null);
        }
        level.addFreshEntity(entity);
        sync();
        return entity;
    }

    /** The client's copy of a server entity (made now if the client has not seen it yet), or null. */
    public static synchronized @Nullable Entity clientCopy(Entity serverEntity) {
        requireRunning();
        Entity copy = clientLevel.getEntity(serverEntity.getId());
        if (copy == null || !copy.getUUID().equals(serverEntity.getUUID())) {
            sync();
            copy = clientLevel.getEntity(serverEntity.getId());
        }
        return copy != null && copy.getUUID().equals(serverEntity.getUUID()) ? copy : null;
    }

    /** One server tick, then the client catches up. */
    public static void tick() {
        tick(1);
    }

    public static synchronized void tick(int ticks) {
        requireRunning();
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            if (clientLevel != null) {
                // The client clock moves one whole tick per server tick, with nothing in between.
                clientLevel.setGameTime(clientLevel.getGameTime() + 1);
                sync();
            }
        }
    }

    /**
     * Brings the client level up to date with the server's: new entities get a client copy,
     * changed synced data and positions are copied, entities gone from the server are removed
     * (firing the unload event); the client player's held items follow the server's.
     */
    private static void sync() {
        if (clientLevel == null) {
            return;
        }
        ServerLevel level = server.overworld();
        Set<Integer> present = new HashSet<>();
        for (Entity entity : level.getEntities()) {
            if (entity.isRemoved()) {
                continue;
            }
            present.add(entity.getId());
            Entity copy = clientLevel.getEntity(entity.getId());
            if (copy == null || !copy.getUUID().equals(entity.getUUID())) {
                copy = newClientCopy(entity);
                if (copy == null) {
                    continue;
                }
                entity.getEntityData().packDirty();
                copy.getEntityData().assignValues(entity.getEntityData().getNonDefaultValues());
                clientLevel.addEntity(copy);
            } else {
                List<SynchedEntityData.DataValue<?>> changed = entity.getEntityData().packDirty();
                if (!changed.isEmpty()) {
                    copy.getEntityData().assignValues(changed);
                }
            }
            // Copies jump to the server position at once, whereas the game's client interpolates
            // entity movement over a few ticks.
            copy.setPos(entity.getX(), entity.getY(), entity.getZ());
        }
        for (Entity copy : clientLevel.getEntities()) {
            if (!present.contains(copy.getId())) {
                clientLevel.removeEntity(copy.getId());
            }
        }
        if (player != null && localPlayer != null) {
            for (InteractionHand hand : InteractionHand.values()) {
                localPlayer.setItemInHand(hand, player.getItemInHand(hand).copy());
            }
        }
    }

    private static @Nullable Entity newClientCopy(Entity entity) {
        Entity copy;
        if (entity == player) {
            copy = localPlayer;
        } else if (entity instanceof ServerPlayer other) {
            copy = new RemotePlayer(clientLevel, other.getPlainTextName(), other.getUUID());
        } else {
            copy = entity.getType().create(clientLevel, EntitySpawnReason.LOAD);
        }
        if (copy != null) {
            copy.setId(entity.getId());
            copy.setUUID(entity.getUUID());
        }
        return copy;
    }

    /**
     * A player right-clicks an entity. For the client's player the client goes first: held items
     * are synced and {@link UseEntityCallback} fires with the client's objects. Then the server
     * fires the callback with its objects, and on
     * PASS the game's own interaction runs ({@code entity.interact}). The client does not predict
     * the vanilla interaction: its copies follow at the next tick.
     */
    public static synchronized InteractionResult interact(ServerPlayer who, Entity serverEntity, InteractionHand hand) {
        requireRunning();
        if (who == player && clientLevel != null) {
            sync();
            Entity clientEntity = clientCopy(serverEntity);
            if (clientEntity != null) {
                UseEntityCallback.EVENT.invoker().interact(localPlayer, clientLevel, hand, clientEntity, null);
            }
        }
        InteractionResult result = UseEntityCallback.EVENT.invoker()
                .interact(who, who.level(), hand, serverEntity, null);
        if (result != InteractionResult.PASS) {
            return result;
        }
        return serverEntity.interact(who, hand);
    }

    // Client input and rendering

    /** One frame of the open screen, with the mouse where it last was; null if no screen is open. */
    public static @Nullable GuiGraphicsExtractor frame() {
        return client().extractFrame((int) mouseX, (int) mouseY);
    }

    public static boolean click(double x, double y, int button) {
        return click(x, y, button, 0);
    }

    /** Presses and releases a mouse button at a screen point. */
    public static boolean click(double x, double y, int button, int modifiers) {
        mouseX = x;
        mouseY = y;
        return client().click(x, y, button, modifiers);
    }

    public static boolean press(double x, double y, int button, int modifiers) {
        mouseX = x;
        mouseY = y;
        return client().mousePress(x, y, button, modifiers);
    }

    public static boolean release(double x, double y, int button, int modifiers) {
        mouseX = x;
        mouseY = y;
        return client().mouseRelease(x, y, button, modifiers);
    }

    /** Press at (x0, y0), drag in {@code steps} moves to (x1, y1), release there. */
    public static void drag(double x0, double y0, double x1, double y1, int button, int steps) {
        press(x0, y0, button, 0);
        double lastX = x0;
        double lastY = y0;
        for (int i = 1; i <= steps; i++) {
            double x = x0 + (x1 - x0) * i / steps;
            double y = y0 + (y1 - y0) * i / steps;
            client().mouseDrag(x, y, x - lastX, y - lastY, button, 0);
            lastX = x;
            lastY = y;
        }
        release(x1, y1, button, 0);
    }

    public static boolean scroll(double x, double y, double amount) {
        mouseX = x;
        mouseY = y;
        return client().scroll(x, y, 0, amount);
    }

    public static boolean key(int key, int modifiers) {
        return client().keyPress(key, modifiers);
    }

    public static boolean type(String text) {
        return client().type(text);
    }

    public static void dropFiles(List<Path> files) {
        client().dropFiles(files);
    }

    /** Renders a client entity as the game would and returns what its renderer submitted. */
    public static List<SubmitNodeCollector.Submitted> render(Entity clientEntity) {
        EntityRenderDispatcher dispatcher = client().getEntityRenderDispatcher();
        EntityRenderState state = dispatcher.extractEntity(clientEntity, 1.0f);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        dispatcher.submit(state, new CameraRenderState(), 0, 0, 0, new PoseStack(), collector);
        return collector.submitted();
    }
}
