/*
 * Holds a material with its data, an amount and a meta object; getItemMeta hands back that same
 * meta, whereas Bukkit returns a copy that only setItemMeta stores.
 */
package org.bukkit.inventory;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

/**
 * Stand-in for the Bukkit API: an amount of one material and data, with its display name and lore.
 */
public class ItemStack {

    private final MaterialData data;
    private final int amount;
    private ItemMeta meta = new ItemMeta() {
        private String displayName;
        private List<String> lore;

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String name) {
            displayName = name;
        }

        public List<String> getLore() {
            return lore;
        }

        public void setLore(List<String> lore) {
            this.lore = lore;
        }
    };

    public ItemStack(MaterialData data, int amount) {
        this.data = data;
        this.amount = amount;
    }

    public Material getType() {
        return data.getItemType();
    }

    public int getAmount() {
        return amount;
    }

    public MaterialData getData() {
        return data;
    }

    public ItemMeta getItemMeta() {
        return meta;
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta;
        return true;
    }
}
