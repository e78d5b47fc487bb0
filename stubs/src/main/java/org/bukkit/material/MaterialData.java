package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the Bukkit API: a material with its data byte (a colour or kind).
 */
public class MaterialData {

    private final Material type;
    private final byte data;

    public MaterialData(Material type) {
        this(type, (byte) 0);
    }

    public MaterialData(Material type, byte data) {
        this.type = type;
        this.data = data;
    }

    public Material getItemType() {
        return type;
    }

    public ItemStack toItemStack(int amount) {
        return new ItemStack(this, amount);
    }

    @Override
    public String toString() {
        return type + ":" + data;
    }
}
