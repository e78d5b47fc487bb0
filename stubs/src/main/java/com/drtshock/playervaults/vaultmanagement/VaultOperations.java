package com.drtshock.playervaults.vaultmanagement;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the PlayerVaults plug-in: a player's vault N is a 54-slot inventory titled by its
 * number, the same one each time while the server runs, so what is put in stays.
 */
public class VaultOperations {

    private static final Map<String, Inventory> vaults = new HashMap<>();

    public static boolean openOwnVault(Player player, String arg) {
        player.openInventory(vaults.computeIfAbsent(player.getUniqueId() + ":" + arg,
            key -> Bukkit.createInventory(null, 54, "Vault #" + arg)));
        return true;
    }
}
