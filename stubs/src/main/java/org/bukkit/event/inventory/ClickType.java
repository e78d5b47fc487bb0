package org.bukkit.event.inventory;

/**
 * Stand-in for the Bukkit API: the mouse clicks in an inventory.
 */
public enum ClickType {
    LEFT, RIGHT, MIDDLE, SHIFT_LEFT
}
