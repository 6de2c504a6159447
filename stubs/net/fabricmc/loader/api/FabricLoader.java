// Stand-in for Fabric Loader: reads fabric.mod.json, makes and runs the entrypoints, and applies the mods' mixins as handlers.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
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
    // "target class#method@HEAD" or "...@RETURN" -> the mixin methods injected there
    private static final Map<String, List<Method>> HANDLERS = new HashMap<>();

    private final Path gameDir;
    private final Map<String, List<Object>> entrypoints = new HashMap<>();

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
    }

    /**
     * Null until launch has run, whereas Fabric Loader has its instance ready before any mod code
     * runs.
     */
    public static FabricLoader getInstance() {
        return instance;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return entrypoints.getOrDefault(key, List.of()).stream().map(type::cast).toList();
    }

    // The class path the game was started with (a launcher may give it to the thread rather than the JVM).
    public static ClassLoader classLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    // Loads every mod on the class path into a game whose directory is gameDir, then runs the main and client entrypoints.
    public static void launch(Path gameDir) throws Exception {
        instance = new FabricLoader(gameDir);
        for (URL url : Collections.list(classLoader().getResources("fabric.mod.json"))) {
            JsonObject mod = read(url.openStream());
            for (JsonElement config : mod.getAsJsonArray("mixins")) {
                applyMixins(read(classLoader().getResourceAsStream(config.getAsString())));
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
    }

    private static JsonObject read(InputStream in) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(in, "UTF-8")) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // @Mixin is kept in the class file only, so its targets are read with ASM; @Inject is read by reflection.
    @SuppressWarnings("unchecked")
    private static void applyMixins(JsonObject config) throws Exception {
        for (JsonElement name : config.getAsJsonArray("mixins")) {
            Class<?> mixin = Class.forName(config.get("package").getAsString() + "." + name.getAsString(), false, classLoader());
            ClassNode node = new ClassNode();
            try (InputStream in = mixin.getResourceAsStream(mixin.getSimpleName() + ".class")) {
                new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            }
            AnnotationNode annotation = node.invisibleAnnotations.stream()
                    .filter(a -> a.desc.equals(Type.getDescriptor(Mixin.class))).findFirst().orElseThrow();
            for (Type target : (List<Type>) annotation.values.get(annotation.values.indexOf("value") + 1)) {
                for (Method method : mixin.getDeclaredMethods()) {
                    Inject inject = method.getAnnotation(Inject.class);
                    for (String targetMethod : inject == null ? new String[0] : inject.method()) {
                        for (At at : inject.at()) {
                            // Only @Inject methods are collected, keyed by the target method's
                            // name with the descriptor cut off, so overloads share handlers. Mixin
                            // itself weaves injectors into the target's bytecode, matches the full
                            // descriptor and also supports @Redirect, @ModifyVariable and the
                            // other injectors.
                            HANDLERS.computeIfAbsent(target.getClassName() + "#" + targetMethod.split("\\(")[0] + "@" + at.value(),
                                    k -> new ArrayList<>()).add(method);
                        }
                    }
                }
            }
        }
    }

    // Runs the HEAD handlers of a target method; true when one cancelled it.
    public static boolean cancelledAtHead(Class<?> owner, String method, Object target, Object... args) {
        for (Method handler : HANDLERS.getOrDefault(owner.getName() + "#" + method + "@HEAD", List.of())) {
            if (invoke(handler, target, args, new CallbackInfo(method, handler.getAnnotation(Inject.class).cancellable())).isCancelled()) {
                return true;
            }
        }
        return false;
    }

    // Runs the RETURN handlers of a target method; each may replace the result.
    public static <R> R atReturn(Class<?> owner, String method, Object target, R result, Object... args) {
        for (Method handler : HANDLERS.getOrDefault(owner.getName() + "#" + method + "@RETURN", List.of())) {
            result = invoke(handler, target, args, new CallbackInfoReturnable<>(method, handler.getAnnotation(Inject.class).cancellable(), result)).getReturnValue();
        }
        return result;
    }

    // Calls a handler on a fresh mixin object whose @Shadow fields are copied from the target by name.
    private static <C extends CallbackInfo> C invoke(Method handler, Object target, Object[] args, C callback) {
        try {
            // Each call gets a new mixin object whose @Shadow fields are read once from the
            // target's public fields. Mixin merges the handler into the target class, so there
            // this is the target and writes to shadow fields reach it.
            Object mixin = handler.getDeclaringClass().getDeclaredConstructor().newInstance();
            for (Field shadow : handler.getDeclaringClass().getDeclaredFields()) {
                if (shadow.isAnnotationPresent(Shadow.class)) {
                    shadow.set(mixin, target.getClass().getField(shadow.getName()).get(target));
                }
            }
            Object[] all = Arrays.copyOf(args, args.length + 1);
            all[args.length] = callback;
            handler.setAccessible(true);
            handler.invoke(mixin, all);
            return callback;
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot run mixin handler " + handler, e);
        }
    }
}
