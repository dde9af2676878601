// Part of the stand-in host: the Java agent that boots Mixin and applies the mods' mixins as classes load.
package standin;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Boots the real Mixin library with {@link StandinMixinService}, adds every mixin config named in
 * the {@code fabric.mod.json} files on the class path, moves Mixin to its DEFAULT phase and then
 * passes each class the application class loader defines through Mixin's transformer.
 */
public final class MixinAgent {
    /** Packages never handed to Mixin: the JDK, Mixin and ASM themselves, and the libraries the host uses. */
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/",
        "com/google/", "org/slf4j/", "io/netty/", "org/joml/", "org/lwjgl/", "org/jspecify/",
        "org/junit/", "org/opentest4j/", "org/apiguardian/", "org/apache/maven/", "standin/"
    };

    private static final List<String> MIXIN_PACKAGES = new ArrayList<>();
    private static final List<String> FAILURES = new ArrayList<>();
    private static boolean booted;

    private MixinAgent() {}

    public static void premain(String args, Instrumentation instrumentation) {
        boot();
        instrumentation.addTransformer(new Transformer());
    }

    /** Whether the agent booted Mixin in this JVM. */
    public static boolean isBooted() {
        return booted;
    }

    private static void boot() {
        System.setProperty("mixin.service", StandinMixinService.class.getName());
        System.setProperty("mixin.bootstrapService", StandinMixinServiceBootstrap.class.getName());
        MixinBootstrap.init();
        // Always the client side, unlike Fabric, which takes the side from the running
        // environment.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (URL modJson : Classpath.all("fabric.mod.json")) {
            for (String config : mixinConfigs(read(modJson))) {
                Mixins.addConfiguration(config);
                String pkg = mixinPackage(config);
                if (pkg != null) {
                    MIXIN_PACKAGES.add(pkg.replace('.', '/') + "/");
                }
            }
        }
        gotoPhase(MixinEnvironment.Phase.INIT);
        gotoPhase(MixinEnvironment.Phase.DEFAULT);
        if (StandinMixinService.transformer() == null) {
            throw new IllegalStateException("Mixin offered no transformer");
        }
        booted = true;
    }

    private static JsonObject read(URL url) {
        try (InputStream in = url.openStream()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + url, e);
        }
    }

    /** The "mixins" array of a fabric.mod.json: plain names or {"config": name} objects. */
    static List<String> mixinConfigs(JsonObject modJson) {
        List<String> configs = new ArrayList<>();
        if (modJson.has("mixins")) {
            for (JsonElement element : modJson.getAsJsonArray("mixins")) {
                // The "environment" field of an object entry is ignored, so server-only configs
                // are applied too; Fabric applies a config only on its own side.
                configs.add(element.isJsonObject()
                        ? element.getAsJsonObject().get("config").getAsString()
                        : element.getAsString());
            }
        }
        return configs;
    }

    private static String mixinPackage(String config) {
        URL url = ClassLoader.getSystemResource(config);
        if (url == null) {
            return null;
        }
        JsonObject json = read(url);
        return json.has("package") ? json.get("package").getAsString() : null;
    }

    /** Mixin moves between phases through a package-private method, as launchers do. */
    private static void gotoPhase(MixinEnvironment.Phase phase) {
        try {
            Method method = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            method.setAccessible(true);
            method.invoke(null, phase);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot move Mixin to " + phase, e);
        }
    }

    private static boolean skipped(String internalName) {
        for (String prefix : SKIPPED) {
            if (internalName.startsWith(prefix)) {
                return true;
            }
        }
        for (String prefix : MIXIN_PACKAGES) {
            if (internalName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static final class Transformer implements ClassFileTransformer {
        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            if (className == null || redefined != null || loader != ClassLoader.getSystemClassLoader()
                    || skipped(className)) {
                return null;
            }
            IMixinTransformer transformer = StandinMixinService.transformer();
            String name = className.replace('/', '.');
            try {
                byte[] result = transformer.transformClassBytes(name, name, bytes);
                return result == bytes ? null : result;
            } catch (Throwable t) {
                // The JVM ignores exceptions thrown here, so the failure is printed and the class
                // made unloadable (a ClassFormatError) instead of loading without its mixins.
                System.err.println("[stand-in] Mixin could not transform " + name + ":");
                t.printStackTrace();
                synchronized (MixinAgent.class) {
                    FAILURES.add(name);
                }
                return new byte[] {0};
            }
        }
    }
}
