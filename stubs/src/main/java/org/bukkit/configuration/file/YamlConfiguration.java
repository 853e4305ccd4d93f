// Stand-in for the Minecraft server API (Bukkit/Spigot): only what pCPS calls, written for this project; not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration read from and saved to YAML through SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {

    public YamlConfiguration(Map<String, Object> map) {
        super(map);
    }

    /** A missing, empty or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new YamlConfiguration(stringKeys(new Yaml().load(reader)));
        } catch (IOException | RuntimeException e) {
            return new YamlConfiguration(new LinkedHashMap<>());
        }
    }

    /** YAML reads keys such as 1 as numbers; paths look them up as text. */
    private static Map<String, Object> stringKeys(Object node) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                Object value = e.getValue();
                map.put(String.valueOf(e.getKey()), value instanceof Map ? stringKeys(value) : value);
            }
        }
        return map;
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(map, writer);
        }
    }
}
