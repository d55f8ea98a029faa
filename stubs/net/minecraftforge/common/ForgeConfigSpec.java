// Stand-in for Forge's ForgeConfigSpec: a mod's config values, read from and written back to a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ForgeConfigSpec {

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = List.copyOf(values);
        this.sectionComments = Map.copyOf(sectionComments);
    }

    /**
     * Reads {@code file}: a value the user wrote is used when valid, a missing, wrongly typed or
     * out-of-range one takes its default. The file is then written back with every value and comment.
     */
    public void load(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        CommentedConfig read = TomlFormat.instance().createParser().parse(file, FileNotFoundAction.READ_NOTHING);
        CommentedConfig written = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : this.values) {
            value.load(read.get(value.path));
            written.set(value.path, value.get());
            written.setComment(value.path, value.comment);
        }
        this.sectionComments.forEach(written::setComment);
        // The file is always rewritten here, whereas Forge saves it only after correcting a value.
        TomlFormat.instance().createWriter().write(written, file, WritingMode.REPLACE);
    }

    /** Defines the values in order; a comment goes to the next value or section. */
    public static class Builder {

        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            this.comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            this.path.add(name);
            this.sectionComments.put(List.copyOf(this.path), this.takeComment());
            return this;
        }

        public Builder pop() {
            this.path.remove(this.path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return this.add(new BooleanValue(this.path(name), defaultValue, this.takeComment()));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return this.add(new IntValue(this.path(name), defaultValue, this.takeComment(), min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            // One bad element restores the whole default list here, whereas Forge drops only the
            // failing elements.
            return this.add(new ConfigValue<>(this.path(name), defaultValue, this.takeComment(),
                    value -> value instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(this.values, this.sectionComments);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            this.values.add(value);
            return value;
        }

        private List<String> path(String name) {
            List<String> full = new ArrayList<>(this.path);
            full.add(name);
            return List.copyOf(full);
        }

        private String takeComment() {
            String taken = this.comment == null ? "" : this.comment;
            this.comment = null;
            return taken;
        }
    }

    /** One value: its default until the file is read. */
    public static class ConfigValue<T> {

        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final Predicate<Object> validator;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String comment, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.validator = validator;
            this.value = defaultValue;
        }

        public T get() {
            return this.value;
        }

        @SuppressWarnings("unchecked")
        private void load(Object read) {
            this.value = this.validator.test(read) ? (T) read : this.defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {

        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, value -> value instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {

        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            // An out-of-range integer takes the default here, whereas Forge clamps it, so a value
            // of 20 with a range of 0 to 10 becomes 10 there.
            super(path, defaultValue, comment, value -> value instanceof Integer i && i >= min && i <= max);
        }
    }
}
