// Stand-in for Fabric Loader's net.fabricmc.loader.api.FabricLoader: the game and config directories.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Impl.INSTANCE;
    }

    /** The game directory: the {@code standin.gameDir} system property, or {@code run} under the working directory. */
    Path getGameDir();

    /** {@code <game dir>/config}, created if missing. */
    Path getConfigDir();

    /** A production game: development helpers stay off. */
    boolean isDevelopmentEnvironment();

    final class Impl implements FabricLoader {
        static final Impl INSTANCE = new Impl();

        private Impl() {}

        @Override
        public Path getGameDir() {
            return Path.of(System.getProperty("standin.gameDir", "run")).toAbsolutePath().normalize();
        }

        @Override
        public Path getConfigDir() {
            Path dir = getGameDir().resolve("config");
            try {
                Files.createDirectories(dir);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return dir;
        }

        @Override
        public boolean isDevelopmentEnvironment() {
            // Always false here; Fabric Loader gives true when run in a development environment.
            return false;
        }
    }
}
