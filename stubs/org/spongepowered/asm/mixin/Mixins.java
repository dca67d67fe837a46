// Stand-in: Mixin's loader part. It reads a mixin config (package and client list), makes one
// instance of each mixin class with Byte Buddy, and calls its @Inject HEAD handlers when a stand-in
// target method starts, after copying the target's values into the @Shadow fields.
package org.spongepowered.asm.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Mixins {
    private static final Map<String, List<Handler>> HEAD_HANDLERS = new ConcurrentHashMap<>();

    private Mixins() {
    }

    /**
     * Unlike Mixin, which queues the config and applies it as targets load, this loads every
     * listed class at once, reads only the client list and throws IOException when the config is
     * missing.
     */
    public static void addConfiguration(String configName) throws IOException, ReflectiveOperationException {
        ClassLoader loader = Mixins.class.getClassLoader();
        JsonObject config;
        try (InputStream in = loader.getResourceAsStream(configName)) {
            if (in == null) {
                throw new IOException("Mixin config not found: " + configName);
            }
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        if (!config.has("client")) {
            return;
        }
        for (JsonElement name : config.getAsJsonArray("client")) {
            apply(Class.forName(pkg + "." + name.getAsString(), true, loader));
        }
    }

    private static void apply(Class<?> mixinClass) throws ReflectiveOperationException {
        Mixin mixin = mixinClass.getAnnotation(Mixin.class);
        Object instance = new ByteBuddy().subclass(mixinClass).make()
                .load(mixinClass.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER)
                .getLoaded().getDeclaredConstructor().newInstance();
        for (Method method : mixinClass.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            if (inject == null) {
                continue;
            }
            for (At at : inject.at()) {
                if (!"HEAD".equals(at.value())) {
                    continue;
                }
                method.setAccessible(true);
                for (Class<?> target : mixin.value()) {
                    for (String targetMethod : inject.method()) {
                        HEAD_HANDLERS.computeIfAbsent(target.getName() + "#" + targetMethod, key -> new ArrayList<>())
                                .add(new Handler(instance, mixinClass, method));
                    }
                }
            }
        }
    }

    /**
     * Mixin weaves handlers into target bytecode, but here each target must call this itself, and
     * only HEAD handlers are run.
     */
    public static void head(Class<?> target, Object self, String method, Object... args) {
        for (Handler handler : HEAD_HANDLERS.getOrDefault(target.getName() + "#" + method, List.of())) {
            try {
                handler.copyShadows(self);
                Object[] withInfo = new Object[args.length + 1];
                System.arraycopy(args, 0, withInfo, 0, args.length);
                withInfo[args.length] = new CallbackInfo(method);
                handler.method.invoke(handler.instance, withInfo);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mixin handler failed: " + handler.method, e);
            }
        }
    }

    private record Handler(Object instance, Class<?> mixinClass, Method method) {
        void copyShadows(Object self) throws ReflectiveOperationException {
            for (Field shadow : mixinClass.getDeclaredFields()) {
                if (!shadow.isAnnotationPresent(Shadow.class)) {
                    continue;
                }
                Field source = find(self.getClass(), shadow.getName());
                source.setAccessible(true);
                shadow.setAccessible(true);
                // Values are copied one way before each handler call, so a handler's writes to a
                // shadow field never reach the target, unlike Mixin.
                shadow.set(instance, source.get(self));
            }
        }

        private static Field find(Class<?> type, String name) throws NoSuchFieldException {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                try {
                    return c.getDeclaredField(name);
                } catch (NoSuchFieldException ignored) {
                    // Look in the superclass.
                }
            }
            throw new NoSuchFieldException(name);
        }
    }
}
