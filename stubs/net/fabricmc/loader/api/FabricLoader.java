// Stand-in for Fabric Loader: reads fabric.mod.json, makes and runs the entrypoints, and applies the mods' mixins as handlers.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class FabricLoader {
    private static FabricLoader instance;
    // "target class#method@HEAD|RETURN" -> the mixin methods injected there
    private static final Map<String, List<Method>> HANDLERS = new HashMap<>();

    private final Path gameDir;
    private final Map<String, List<Object>> entrypoints = new HashMap<>();

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return entrypoints.getOrDefault(key, List.of()).stream().map(type::cast).toList();
    }

    // Loads every mod on the class path into a game whose directory is gameDir, then runs the main and client entrypoints.
    public static FabricLoader launch(Path gameDir) throws IOException, ReflectiveOperationException {
        instance = new FabricLoader(gameDir);
        for (URL url : Collections.list(classLoader().getResources("fabric.mod.json"))) {
            JsonObject mod = read(url.openStream());
            for (JsonElement config : mod.getAsJsonArray("mixins")) {
                applyMixins(config.getAsString());
            }
            for (Map.Entry<String, JsonElement> entry : mod.getAsJsonObject("entrypoints").entrySet()) {
                for (JsonElement className : entry.getValue().getAsJsonArray()) {
                    instance.entrypoints.computeIfAbsent(entry.getKey(), k -> new ArrayList<>())
                            .add(Class.forName(className.getAsString(), true, classLoader()).getDeclaredConstructor().newInstance());
                }
            }
        }
        instance.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        instance.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        return instance;
    }

    // The class path the game was started with (a launcher may give it to the thread rather than the JVM).
    public static ClassLoader classLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    private static JsonObject read(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @SuppressWarnings("unchecked")
    private static void applyMixins(String configName) throws IOException, ClassNotFoundException {
        JsonObject config = read(classLoader().getResourceAsStream(configName));
        for (JsonElement name : config.getAsJsonArray("mixins")) {
            Class<?> mixin = Class.forName(config.get("package").getAsString() + "." + name.getAsString(), false, classLoader());
            // @Mixin is kept in the class file only, so its targets are read with ASM.
            ClassNode node = new ClassNode();
            try (InputStream in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
                new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            }
            for (AnnotationNode annotation : node.invisibleAnnotations) {
                if (!annotation.desc.equals(Type.getDescriptor(Mixin.class))) {
                    continue;
                }
                for (Type target : (List<Type>) annotation.values.get(annotation.values.indexOf("value") + 1)) {
                    for (Method method : mixin.getDeclaredMethods()) {
                        Inject inject = method.getAnnotation(Inject.class);
                        if (inject == null) {
                            continue;
                        }
                        for (String targetMethod : inject.method()) {
                            for (At at : inject.at()) {
                                HANDLERS.computeIfAbsent(target.getClassName() + "#" + targetMethod.split("\\(")[0] + "@" + at.value(),
                                        k -> new ArrayList<>()).add(method);
                            }
                        }
                    }
                }
            }
        }
    }

    // Runs the HEAD handlers of a target method; true when one cancelled it.
    public static boolean cancelledAtHead(Class<?> owner, String method, Object target, Object... args) {
        for (Method handler : HANDLERS.getOrDefault(owner.getName() + "#" + method + "@HEAD", List.of())) {
            CallbackInfo ci = new CallbackInfo(method, handler.getAnnotation(Inject.class).cancellable());
            invoke(handler, target, args, ci);
            if (ci.isCancelled()) {
                return true;
            }
        }
        return false;
    }

    // Runs the RETURN handlers of a target method; each may replace the result.
    public static <R> R atReturn(Class<?> owner, String method, Object target, R result, Object... args) {
        for (Method handler : HANDLERS.getOrDefault(owner.getName() + "#" + method + "@RETURN", List.of())) {
            CallbackInfoReturnable<R> cir = new CallbackInfoReturnable<>(method, handler.getAnnotation(Inject.class).cancellable(), result);
            invoke(handler, target, args, cir);
            result = cir.getReturnValue();
        }
        return result;
    }

    // Calls a handler on a fresh mixin object whose @Shadow fields are copied from the target by name.
    private static void invoke(Method handler, Object target, Object[] args, CallbackInfo ci) {
        try {
            Object mixin = handler.getDeclaringClass().getDeclaredConstructor().newInstance();
            for (Field shadow : handler.getDeclaringClass().getDeclaredFields()) {
                if (shadow.isAnnotationPresent(Shadow.class)) {
                    Field field = findField(target.getClass(), shadow.getName());
                    field.setAccessible(true);
                    shadow.setAccessible(true);
                    shadow.set(mixin, field.get(target));
                }
            }
            Object[] all = new Object[args.length + 1];
            System.arraycopy(args, 0, all, 0, args.length);
            all[args.length] = ci;
            handler.setAccessible(true);
            handler.invoke(mixin, all);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot run mixin handler " + handler, e);
        }
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
