// Plain stand-in for net.minecraftforge.common.ForgeConfigSpec (Forge).
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** A list of typed values stored in a TOML file through night-config. */
public class ForgeConfigSpec {
    static {
        Config.setInsertionOrderPreserved(true); // files keep the spec's order, as Forge sets it
    }

    private final List<ConfigValue<?>> values;
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Reads the file when present, puts the default in place of every missing or invalid value, and writes the file back when that changed it. */
    public void load(Path file) throws IOException {
        // Forge's spec has no method like this one, which reads, corrects and rewrites the file in
        // a single call.
        boolean exists = Files.exists(file);
        CommentedConfig read = exists
                ? TomlFormat.instance().createParser().parse(file, FileNotFoundAction.READ_NOTHING)
                : TomlFormat.newConfig();
        boolean changed = !exists;
        for (ConfigValue<?> value : values) {
            if (!value.validator.test(read.get(value.path))) {
                read.set(value.path, value.defaultValue);
                changed = true;
            }
            if (value.comment != null && !value.comment.equals(read.getComment(value.path))) {
                read.setComment(value.path, value.comment);
                changed = true;
            }
        }
        if (changed) {
            Files.createDirectories(file.toAbsolutePath().getParent());
            TomlFormat.instance().createWriter().write(read, file, WritingMode.REPLACE);
        }
        config = read;
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(), path, defaultValue, o -> o instanceof Boolean);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            // In load an out-of-range number is replaced by the default, whereas Forge clamps it
            // to min or max.
            return add(new IntValue(), path, defaultValue, o -> o instanceof Integer i && i >= min && i <= max);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(), path, defaultValue, o -> o instanceof List<?> l && l.stream().allMatch(elementValidator));
        }

        private <T, V extends ConfigValue<T>> V add(V value, String path, T defaultValue, Predicate<Object> validator) {
            value.path = List.of(path.split("\\."));
            value.defaultValue = defaultValue;
            value.validator = validator;
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        ForgeConfigSpec spec;
        List<String> path;
        T defaultValue;
        Predicate<Object> validator;
        String comment;

        @Override
        public T get() {
            if (spec == null || spec.config == null)
                throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return spec.config.get(path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }
}
