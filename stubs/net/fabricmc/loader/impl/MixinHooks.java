// Stand-in for Fabric Loader's application of the mods' mixins (Mixin's injectors), written for this project (see README.md).
package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The host's methods that mods may inject into call {@link #injectHead} first, as the game's
 * woven code would. Handlers come from the mixin configs named in each fabric.mod.json ("mixins"),
 * their "mixins" and "client" lists (one process plays both sides). The @Mixin target is not kept
 * at run time, so a handler is matched by its @Inject method name and its parameters (the
 * method's, then CallbackInfo).
 */
public final class MixinHooks {
    private record Handler(Object mixin, Method method, String target) {
    }

    private static List<Handler> handlers;

    private MixinHooks() {
    }

    /** Runs the matching @At("HEAD") handlers; true when one of them cancelled the method. */
    public static boolean injectHead(String method, Object... args) {
        CallbackInfo info = new CallbackInfo(method, true);
        for (Handler handler : handlers()) {
            if (!handler.target().equals(method) || !accepts(handler.method(), args)) continue;
            Object[] withInfo = java.util.Arrays.copyOf(args, args.length + 1);
            withInfo[args.length] = info;
            try {
                handler.method().invoke(handler.mixin(), withInfo);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException r) throw r;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (info.isCancelled()) return true;
        }
        return false;
    }

    private static boolean accepts(Method method, Object[] args) {
        Class<?>[] params = method.getParameterTypes();
        if (params.length != args.length + 1 || params[args.length] != CallbackInfo.class) return false;
        for (int i = 0; i < args.length; i++) if (args[i] != null && !params[i].isInstance(args[i])) return false;
        return true;
    }

    private static synchronized List<Handler> handlers() {
        if (handlers != null) return handlers;
        List<Handler> found = new ArrayList<>();
        try {
            Enumeration<URL> mods = ClasspathResources.loader().getResources("fabric.mod.json");
            while (mods.hasMoreElements()) {
                JsonObject mod = read(mods.nextElement().openStream());
                if (!mod.has("mixins")) continue;
                for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                    String name = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
                    InputStream in = ClasspathResources.loader().getResourceAsStream(name);
                    if (in == null) throw new IllegalStateException("Missing mixin config " + name);
                    JsonObject config = read(in);
                    for (String list : new String[]{"mixins", "client"}) {
                        if (!config.has(list)) continue;
                        for (JsonElement mixin : config.getAsJsonArray(list)) {
                            // Classes in the "client" list load whatever the side, while Fabric
                            // applies them only in a client environment.
                            addHandlers(Class.forName(config.get("package").getAsString() + "." + mixin.getAsString(), true,
                                    ClasspathResources.loader()), found);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load a mixin", e);
        }
        handlers = found;
        return found;
    }

    private static void addHandlers(Class<?> mixinClass, List<Handler> found) throws ReflectiveOperationException {
        Object instance = null;
        for (Method method : mixinClass.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            // Only @At("HEAD") injections are collected, so an injector at any other point, such
            // as TAIL or RETURN, is skipped here, whereas Mixin applies those too.
            if (inject == null || inject.at().length == 0 || !inject.at()[0].value().equals("HEAD")) continue;
            if (instance == null) {
                var constructor = mixinClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            }
            method.setAccessible(true);
            for (String target : inject.method()) {
                // The descriptor after "(" is dropped, so overloads with one name share every
                // handler, unlike Mixin, which matches the descriptor when one is given.
                found.add(new Handler(instance, method, target.contains("(") ? target.substring(0, target.indexOf('(')) : target));
            }
        }
    }

    private static JsonObject read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
