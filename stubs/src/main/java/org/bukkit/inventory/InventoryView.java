package org.bukkit.inventory;

/**
 * Stand-in for the Bukkit API: what opening an inventory gives back; nothing here reads it.
 */
public abstract class InventoryView {
}
