// Stand-in for Forge's FMLJavaModLoadingContext: finds the mods on the class path and constructs them.
package net.minecraftforge.fml.javafmlmod;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.locale.Language;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

public class FMLJavaModLoadingContext {

    private final String modId;
    private final Path configFolder;

    public FMLJavaModLoadingContext(String modId, Path configFolder) {
        this.modId = modId;
        this.configFolder = configFolder;
    }

    /** Reads, then writes back, {@code <modId>-common.toml} of the config folder. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        try {
            // The file is read at once here, whereas Forge's registerConfig only registers the
            // spec, and the config tracker loads it later.
            spec.load(this.configFolder.resolve(this.modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * For each class-path root holding a {@code META-INF/mods.toml}: loads the English lang file of
     * each mod id it lists and constructs that root's {@code @Mod(modId)} classes. Returns the
     * classes of those roots.
     */
    public static List<Class<?>> loadMods(Path configFolder) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            Path root = Path.of(url.toURI()).getParent().getParent();
            List<Class<?>> found = new ArrayList<>();
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                    found.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
            classes.addAll(found);
            List<Config> mods = TomlFormat.instance().createParser().parse(url).get("mods");
            for (Config mod : mods) {
                String modId = mod.get("modId");
                loadLanguage(root.resolve("assets/" + modId + "/lang/en_us.json"));
                for (Class<?> type : found) {
                    Mod annotation = type.getAnnotation(Mod.class);
                    if (annotation != null && annotation.value().equals(modId)) {
                        type.getConstructor(FMLJavaModLoadingContext.class)
                                .newInstance(new FMLJavaModLoadingContext(modId, configFolder));
                    }
                }
            }
        }
        return classes;
    }

    private static void loadLanguage(Path file) throws IOException {
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    Language.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
    }
}
