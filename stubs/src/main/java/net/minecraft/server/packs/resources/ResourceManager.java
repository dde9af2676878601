// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager: opens assets/<namespace>/<path> from the class path.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.Identifier;

@FunctionalInterface
public interface ResourceManager {
    /** Throws FileNotFoundException when there is no such resource. */
    InputStream open(Identifier id) throws IOException;

    /** Reads {@code assets/<namespace>/<path>} through the given class loader. */
    static ResourceManager ofClassPath(ClassLoader loader) {
        return id -> {
            // Class path only here; Minecraft reads the loaded packs.
            String name = "assets/" + id.getNamespace() + "/" + id.getPath();
            InputStream stream = loader.getResourceAsStream(name);
            if (stream == null) {
                throw new FileNotFoundException(id.toString());
            }
            return stream;
        };
    }
}
