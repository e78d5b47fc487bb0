package org.bukkit.configuration.file;

/**
 * Stand-in for the Bukkit API: a configuration's options. Defaults always stand behind the values
 * here and nothing saves the configuration, so copying them changes nothing.
 */
public class FileConfigurationOptions {

    public FileConfigurationOptions copyDefaults(boolean value) {
        return this;
    }
}
