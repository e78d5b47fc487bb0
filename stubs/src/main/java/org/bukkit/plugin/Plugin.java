package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit API: a plug-in.
 */
public interface Plugin {
}
