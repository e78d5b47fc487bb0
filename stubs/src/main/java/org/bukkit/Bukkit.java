package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;

/**
 * Stand-in for the Bukkit API: the server's plug-in manager and new inventories.
 */
public final class Bukkit {

    private static PluginManager pluginManager;

    /**
     * The stand-in server hands itself in here when it starts.
     */
    public static void setPluginManager(PluginManager manager) {
        pluginManager = manager;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        ItemStack[] items = new ItemStack[size];
        return new Inventory() {
            public String getName() {
                return title;
            }

            public int getSize() {
                return items.length;
            }

            public ItemStack getItem(int index) {
                return items[index];
            }

            public void setItem(int index, ItemStack item) {
                items[index] = item;
            }
        };
    }
}
