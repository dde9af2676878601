// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the integrated server with one world and its players.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path gameDir;
    private final ServerLevel overworld;
    private final List<ServerPlayer> players = new ArrayList<>();

    /** A server whose game folder comes from the {@code standin.gameDir} system property (default {@code run}). */
    public MinecraftServer() {
        this(Path.of(System.getProperty("standin.gameDir", "run")));
    }

    public MinecraftServer(Path gameDir) {
        this.gameDir = gameDir.toAbsolutePath().normalize();
        this.overworld = new ServerLevel(this);
    }

    /** {@code <game dir>/saves/world/<resource>}. */
    public Path getWorldPath(LevelResource resource) {
        return gameDir.resolve("saves").resolve("world").resolve(resource.getId()).normalize();
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Iterable<ServerLevel> getAllLevels() {
        // Only the overworld here; Minecraft also has the Nether and the End.
        return List.of(overworld);
    }

    public RegistryAccess registryAccess() {
        return overworld.registryAccess();
    }

    public List<ServerPlayer> getPlayers() {
        return Collections.unmodifiableList(players);
    }

    /** A player joins: listed, then placed into its level. */
    public void addPlayer(ServerPlayer player) {
        players.add(player);
        player.level().addNewPlayer(player);
    }

    /** A player leaves: unlisted and taken out of its level. */
    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        player.level().removeEntity(player);
    }

    /** One server tick: every level ticks once. */
    public void tickServer() {
        for (ServerLevel level : getAllLevels()) {
            level.tick();
        }
    }
}
