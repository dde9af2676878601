// Part of the stand-in host: finds resources on the class path by folder, in directories and jars.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/** Lists and reads class path resources the way a game's resource loader would find them. */
public final class Classpath {
    private Classpath() {}

    /** A resource found on the class path: its path from the class path root and where it is. */
    public record Entry(String path, URL url) {
        /** The namespace of a {@code data/<ns>/...} or {@code assets/<ns>/...} path, or null. */
        public String namespace() {
            String[] parts = path.split("/");
            return parts.length > 2 ? parts[1] : null;
        }

        /** The path below the given folder with its extension removed, e.g. "blank" for data/x/cat_variant/blank.json. */
        public String nameBelow(String folder) {
            String rest = path.substring(path.indexOf(folder) + folder.length() + 1);
            int dot = rest.lastIndexOf('.');
            return dot < 0 ? rest : rest.substring(0, dot);
        }

        public String readString() {
            try (InputStream in = url.openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static ClassLoader loader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : ClassLoader.getSystemClassLoader();
    }

    /** Every copy of one resource on the class path (e.g. each fabric.mod.json). */
    public static List<URL> all(String resource) {
        try {
            return Collections.list(loader().getResources(resource));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Every file whose path matches {@code <top>/<namespace>/<folder>/**}, e.g.
     * {@code list("data", "recipe")}; sorted by path, the first copy of a path wins.
     */
    public static List<Entry> list(String top, String folder) {
        Map<String, Entry> found = new LinkedHashMap<>();
        for (URL root : all(top)) {
            scan(root, top, folder, found);
        }
        List<Entry> entries = new ArrayList<>(found.values());
        entries.sort((a, b) -> a.path().compareTo(b.path()));
        return entries;
    }

    /** Files under {@code data/<ns>/<folder>/}. */
    public static List<Entry> list(String folder) {
        return list("data", folder);
    }

    private static void scan(URL root, String top, String folder, Map<String, Entry> found) {
        try {
            if ("file".equals(root.getProtocol())) {
                Path dir = Path.of(root.toURI());
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        if (Files.isRegularFile(file)) {
                            String path = top + "/" + dir.relativize(file).toString().replace('\\', '/');
                            if (matches(path, folder)) {
                                // When two roots hold the same path, the first found is kept; in
                                // the game a later data pack overrides an earlier one.
                                found.putIfAbsent(path, new Entry(path, file.toUri().toURL()));
                            }
                        }
                    }
                }
            } else if ("jar".equals(root.getProtocol())) {
                JarURLConnection connection = (JarURLConnection) root.openConnection();
                connection.setUseCaches(false);
                URL jarUrl = connection.getJarFileURL();
                try (JarFile jar = new JarFile(Path.of(jarUrl.toURI()).toFile())) {
                    Enumeration<JarEntry> jarEntries = jar.entries();
                    while (jarEntries.hasMoreElements()) {
                        JarEntry entry = jarEntries.nextElement();
                        String path = entry.getName();
                        if (!entry.isDirectory() && path.startsWith(top + "/") && matches(path, folder)) {
                            found.putIfAbsent(path, new Entry(path, new URL("jar:" + jarUrl + "!/" + path)));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether {@code top/<ns>/<folder>/...} (folder may itself contain slashes). */
    private static boolean matches(String path, String folder) {
        String[] parts = path.split("/", 3);
        return parts.length == 3 && parts[2].startsWith(folder + "/");
    }
}
