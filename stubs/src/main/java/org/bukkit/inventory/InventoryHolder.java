package org.bukkit.inventory;

/**
 * Stand-in for the Bukkit API: the owner of an inventory.
 */
public interface InventoryHolder {
}
