// Stand-in for the game's Component: a text, translated through the assets/<mod id>/lang/en_us.json
// files on the classpath; a key with no translation shows as itself.
package net.minecraft.network.chat;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

/**
 * Translates keys once into a cached map, filled from each mod's en_us.json found on the classpath
 * (a later file's entry replaces an earlier one with the same key), and formats the arguments
 * right away; in the game, Component is an interface and translatable text is resolved later,
 * against the selected language.
 */
public class Component {
    private static Map<String, String> language;
    protected final StringBuilder text;

    protected Component(String text) {
        this.text = new StringBuilder(text);
    }

    public static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    public static MutableComponent translatable(String key, Object... args) {
        String pattern = language().getOrDefault(key, key);
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof Component component ? component.getString() : args[i];
        }
        try {
            return new MutableComponent(String.format(Locale.ROOT, pattern, values));
        } catch (IllegalFormatException e) {
            return new MutableComponent(pattern);
        }
    }

    public String getString() {
        return text.toString();
    }

    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            ClassLoader classLoader = Component.class.getClassLoader();
            try {
                for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                    String path = "assets/" + mod.getMetadata().getId() + "/lang/en_us.json";
                    for (URL url : Collections.list(classLoader.getResources(path))) {
                        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                            JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                    .forEach(entry -> language.put(entry.getKey(), entry.getValue().getAsString()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return language;
    }
}
