// Stand-in for Minecraft's net.minecraft.util.Util: the platform helper; opening a path only records it.
package net.minecraft.util;

import java.nio.file.Path;
import java.util.Locale;

public final class Util {
    private Util() {
    }

    public static OS getPlatform() {
        String name = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
        if (name.contains("win")) {
            return OS.WINDOWS;
        } else if (name.contains("mac")) {
            return OS.OSX;
        } else if (name.contains("solaris") || name.contains("sunos")) {
            return OS.SOLARIS;
        } else if (name.contains("linux") || name.contains("unix")) {
            return OS.LINUX;
        }
        return OS.UNKNOWN;
    }

    public enum OS {
        LINUX, SOLARIS, WINDOWS, OSX, UNKNOWN;

        private static volatile Path lastOpenedPath;

        /** Does not open anything: remembers the path for {@link #lastOpenedPath()}. */
        public void openPath(Path path) {
            lastOpenedPath = path;
        }

        /** The path most recently passed to openPath on any platform, or null. */
        public static Path lastOpenedPath() {
            return lastOpenedPath;
        }
    }
}
