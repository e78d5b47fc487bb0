package org.bukkit;

import java.util.Locale;

/**
 * Stand-in for the Bukkit API: AIR and the materials that config.yml names.
 */
public enum Material {
    AIR, BOOK, CHEST, DIAMOND, ENDER_CHEST, GOLD_INGOT, WOOL;

    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
