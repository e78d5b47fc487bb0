package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Stand-in for the Bukkit API: a being that can have an inventory open.
 */
public interface HumanEntity {

    InventoryView openInventory(Inventory inventory);

    void closeInventory();
}
