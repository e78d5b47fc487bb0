/*
 * Replaces the exact "/pv" command with a chest menu showing one slot per vault the player may
 * use, where left click opens the vault through VaultOperations, middle click starts a rename
 * taken from the player's next chat line, and right click opens an icon picker. The pending vault
 * number travels from the menu click to the chat or picker handler through editingVaultName or
 * editingVaultIcon. Custom names and icons live in playerVaultInfo, loaded lazily from one JSON
 * file per player UUID and rewritten whole after every change. Both menus are recognised only by
 * their configured titles.
 */
package me.galviza.enfvaults;

import com.drtshock.playervaults.vaultmanagement.VaultOperations;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.java.JavaPlugin;

public class EnfVaults extends JavaPlugin implements Listener {

    private Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Per-player cache of customised vaults; a missing key means nothing was loaded, either
     * because no lookup happened yet or because the player has no file. It is a concurrent map
     * because the chat handler runs off the main thread.
     */
    private Map<UUID, VaultInfo[]> playerVaultInfo = new ConcurrentHashMap<>();

    /**
     * Player to 1-based vault number waiting for a new name; set on middle click and consumed by
     * onPlayerChat.
     */
    private Map<UUID, Integer> editingVaultName = new ConcurrentHashMap<>();
    /**
     * Player to 1-based vault number waiting for an icon choice; set on right click and consumed
     * by onVaultIconClick.
     */
    private Map<UUID, Integer> editingVaultIcon = new ConcurrentHashMap<>();

    private File vaultFolder;
    private String vaultDisplayTitle;
    /**
     * Default menu icon, parsed by getItem from "Vault-Display.Item".
     */
    private MaterialData vaultDisplayItem;
    private String vaultDisplayName;
    private List<String> vaultDisplayLore;

    private List<String> messageRenameVault;
    private List<String> messageRenameCancelled;
    private List<String> messageNoVaultAccess;
    private List<String> messageRenameSuccess;
    private List<String> messageSelectIcon;

    private String editVaultIconTitle;
    private List<MaterialData> editVaultIconIcons;

    public void onEnable() {
        // Keys missing from the server's config fall back to the bundled defaults.
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();

        vaultFolder = new File(getDataFolder(), "vaults");
        // The folder for the per-player JSON files must exist before saveVaultInfo writes into it.
        if (!vaultFolder.exists() || !vaultFolder.isDirectory()) {
            vaultFolder.mkdirs();
        }

        loadConfigOptions();

        // Registration comes last, so every config field is set before the first event arrives.
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onVaultDisplayClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player)) {
            return;
        }
        Inventory inventory = e.getClickedInventory();
        if (inventory == null) {
            return;
        }
        // The menu is identified only by its title, so another inventory with the same title would
        // be treated as the vault menu.
        if (!inventory.getName().equals(vaultDisplayTitle)) {
            return;
        }
        // Cancelling before the empty-slot check stops items being moved on any click in the menu.
        e.setCancelled(true);
        if (inventory.getItem(e.getRawSlot()) == null || inventory.getItem(e.getRawSlot()).getType() == Material.AIR) {
            return;
        }
        Player player = (Player) e.getWhoClicked();
        // Raw slots are 0-based and vault numbers are 1-based, so slot 0 means vault 1.
        if (!hasPermissionForVault(player, e.getRawSlot() + 1)) {
            player.sendMessage(messageNoVaultAccess.toArray(new String[messageNoVaultAccess.size()]));
            return;
        }
        switch (e.getClick()) {
            case LEFT:
                VaultOperations.openOwnVault(player, String.valueOf(e.getRawSlot() + 1));
                break;
            case MIDDLE:
                // rename vault
                editingVaultName.put(player.getUniqueId(), e.getRawSlot() + 1);
                player.closeInventory();
                for (String s : messageRenameVault) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
                }
                break;
            case RIGHT:
                // change vault icon
                editingVaultIcon.put(player.getUniqueId(), e.getRawSlot() + 1);
                player.openInventory(getVaultIconInventory());
                break;
            default:
                break;
        }
    }

    @EventHandler
    public void onVaultIconClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player)) {
            return;
        }
        Inventory inventory = e.getClickedInventory();
        if (inventory == null) {
            return;
        }
        if (!inventory.getName().equals(editVaultIconTitle)) {
            return;
        }
        e.setCancelled(true);
        if (inventory.getItem(e.getRawSlot()) == null || inventory.getItem(e.getRawSlot()).getType() == Material.AIR) {
            return;
        }
        Player player = (Player) e.getWhoClicked();
        // Removing the entry consumes the pending choice, so one pick changes exactly one vault.
        int vault = editingVaultIcon.remove(player.getUniqueId());
        VaultInfo[] vaultInfos = new VaultInfo[0];
        boolean found = false;
        if (playerVaultInfo.containsKey(player.getUniqueId())) {
            vaultInfos = playerVaultInfo.get(player.getUniqueId());
            for (VaultInfo info : vaultInfos) {
                if (info.vault == vault) {
                    // The array object stays in the map, so changing the entry in place updates
                    // the cache directly.
                    info.materialData = inventory.getItem(e.getRawSlot()).getData();
                    found = true;
                    break;
                }
            }
        }
        // With no entry for this vault, the array grows by one and the new entry goes at the end
        // with a null name, so the menu keeps the default name. For example, entries for vaults 1
        // and 3 plus a pick for vault 2 give the order 1, 3, 2.
        if (!found) {
            VaultInfo[] newInfos = new VaultInfo[vaultInfos.length + 1];
            System.arraycopy(vaultInfos, 0, newInfos, 0, vaultInfos.length);
            newInfos[newInfos.length - 1] = new VaultInfo(vault, null, inventory.getItem(e.getRawSlot()).getData());
            vaultInfos = newInfos;
        }
        playerVaultInfo.put(player.getUniqueId(), vaultInfos);
        // The whole array is written back, replacing the player's file.
        saveVaultInfo(player.getUniqueId(), vaultInfos);
        player.closeInventory();
        // The material is shown in title case from its enum name, so STAINED_GLASS appears as
        // "Stained Glass".
        messageSelectIcon.forEach(s -> player.sendMessage(s
            .replace("{VAULT_NUMBER}", String.valueOf(vault))
            .replace("{MATERIAL}", WordUtils.capitalizeFully(inventory.getItem(e.getRawSlot()).getType().name().replace("_", " ")))));
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent e) {
        // This event can fire off the main thread, which is why the shared maps are concurrent.
        Player player = e.getPlayer();
        if (!editingVaultName.containsKey(player.getUniqueId())) {
            return;
        }
        // Cancelling keeps the typed name out of public chat.
        e.setCancelled(true);
        // "cancel" in any letter case ends the rename and leaves any stored name unchanged.
        if (e.getMessage().equalsIgnoreCase("cancel")) {
            editingVaultName.remove(player.getUniqueId());
            player.sendMessage(messageRenameCancelled.toArray(new String[messageRenameCancelled.size()]));
            return;
        }
        int vault = editingVaultName.remove(player.getUniqueId());
        VaultInfo[] vaultInfos = new VaultInfo[0];
        boolean found = false;
        if (playerVaultInfo.containsKey(player.getUniqueId())) {
            vaultInfos = playerVaultInfo.get(player.getUniqueId());
            for (VaultInfo info : vaultInfos) {
                if (info.vault == vault) {
                    // The raw text is stored, and colour codes are translated only when it is
                    // displayed.
                    info.name = e.getMessage();
                    found = true;
                    break;
                }
            }
        }
        // Mirrors the icon handler: a vault with no entry gets a new one appended, with a null
        // icon so the default item is kept.
        if (!found) {
            VaultInfo[] newInfos = new VaultInfo[vaultInfos.length + 1];
            System.arraycopy(vaultInfos, 0, newInfos, 0, vaultInfos.length);
            newInfos[newInfos.length - 1] = new VaultInfo(vault, e.getMessage(), null);
            vaultInfos = newInfos;
        }
        playerVaultInfo.put(player.getUniqueId(), vaultInfos);
        saveVaultInfo(player.getUniqueId(), vaultInfos);
        messageRenameSuccess.forEach(s -> player.sendMessage(s
            .replace("{RENAMED_VAULT}", String.valueOf(vault))
            .replace("{NAME}", ChatColor.translateAlternateColorCodes('&', e.getMessage()))));
    }

    @EventHandler
    public void onCommandProcess(PlayerCommandPreprocessEvent e) {
        // Only the bare command matches (case-insensitive), so "/pv 2" passes through to its usual
        // handler.
        if (!e.getMessage().equalsIgnoreCase("/pv")) {
            return;
        }
        Player player = e.getPlayer();
        player.openInventory(getVaultInventory(player));
        // Cancelling stops "/pv" from also reaching its normal command handler.
        e.setCancelled(true);
    }

    private boolean hasPermissionForVault(Player player, int vault) {
        // A player whose highest permission is "playervaults.amount.5" may use vaults 1 to 5.
        return getVaultAmount(player) >= vault;
    }

    private int getVaultAmount(Player player) {
        int vaultAmount = 0;
        // Scanning down from 99 makes the highest granted number win: holding amount.3 and
        // amount.10 gives 10, and holding none gives 0.
        for (int i = 99; i > 0; i--) {
            if (player.hasPermission("playervaults.amount." + String.valueOf(i))) {
                vaultAmount = i;
                break;
            }
        }
        return vaultAmount;
    }

    private Inventory getVaultInventory(Player player) {
        // Capped at 54, the largest chest size, so vaults above 54 get no menu slot.
        int vaultAmount = Math.min(getVaultAmount(player), 54);
        Inventory inventory = Bukkit.createInventory(null, roundInv(vaultAmount), vaultDisplayTitle);
        for (int i = 0; i < vaultAmount; i++) {
            // The stack size equals the vault number, so vault 7 shows a stack of 7.
            ItemStack item = vaultDisplayItem.toItemStack(i + 1);
            String vaultName = vaultDisplayName.replace("{VAULT_NUMBER}", String.valueOf(i + 1));
            // May load the player's file on the first lookup.
            VaultInfo vaultInfo = getVaultInfo(player.getUniqueId(), i + 1);
            if (vaultInfo != null) {
                if (vaultInfo.materialData != null) {
                    item = vaultInfo.materialData.toItemStack(i + 1);
                }
                if (vaultInfo.name != null) {
                    vaultName = ChatColor.translateAlternateColorCodes('&', vaultInfo.name);
                }
            }
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(vaultName);
            List<String> lore = new ArrayList<>();
            // Copied into an effectively final variable so the lambda can use it.
            int x = i;
            vaultDisplayLore.forEach(s -> lore.add(s.replace("{VAULT_NUMBER}", String.valueOf(x + 1))));
            meta.setLore(lore);
            item.setItemMeta(meta);
            inventory.setItem(i, item);
        }
        return inventory;
    }

    private Inventory getVaultIconInventory() {
        // The icon list is capped at 54 in loadConfigOptions, so it always fits.
        Inventory inventory = Bukkit.createInventory(null, roundInv(editVaultIconIcons.size()), editVaultIconTitle);
        for (int i = 0; i < editVaultIconIcons.size(); i++) {
            ItemStack item = editVaultIconIcons.get(i).toItemStack(1);
            ItemMeta meta = item.getItemMeta();
            meta.setLore(Collections.singletonList(ChatColor.GRAY + "Click to select material."));
            item.setItemMeta(meta);
            inventory.setItem(i, item);
        }
        return inventory;
    }

    /**
     * Rounds up to whole rows of 9: 10 gives 18, 0 gives one row of 9, and 60 is capped at 54.
     */
    private int roundInv(int amount) {
        if (amount <= 0) {
            return 9;
        }
        if (amount > 54) {
            return 54;
        }
        return (int) Math.ceil(amount / 9.0) * 9;
    }

    private VaultInfo getVaultInfo(UUID player, int vault) {
        // Loads from disk only on a cache miss; the second check covers a player who has no file.
        if (!playerVaultInfo.containsKey(player)) {
            loadVaultInfo(player);
        }
        if (!playerVaultInfo.containsKey(player)) {
            return null;
        }
        for (VaultInfo vaultInfo : playerVaultInfo.get(player)) {
            if (vaultInfo.vault == vault) {
                return vaultInfo;
            }
        }
        return null;
    }

    private void loadVaultInfo(UUID player) {
        // The file is named by the UUID, for example "<uuid>.json". When it is missing the map
        // gets no key, so each later lookup tries the load again.
        File file = new File(vaultFolder, player.toString() + ".json");
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // Gson builds the array from each entry's vault, name and materialData fields.
            playerVaultInfo.put(player, gson.fromJson(reader, VaultInfo[].class));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveVaultInfo(UUID player, VaultInfo[] vaultInfos) {
        File file = new File(vaultFolder, player.toString() + ".json");
        // FileWriter truncates the file, so the whole array replaces the old contents.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            gson.toJson(vaultInfos, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts "NAME" or "NAME:DATA" with a byte data value, so "WOOL:14" gives wool with data 14.
     * A non-byte data part, such as "A:B:C" whose data part is "B:C", or an unknown material name
     * returns null.
     */
    private MaterialData getItem(String string) {
        if (string.contains(":")) {
            String[] parts = string.split(":", 2);
            byte data;
            try {
                data = Byte.valueOf(parts[1]);
            } catch (NumberFormatException e) {
                return null;
            }
            Material material = Material.matchMaterial(parts[0]);
            if (material == null) {
                return null;
            }
            return new MaterialData(material, data);
        } else {
            Material material = Material.matchMaterial(string);
            if (material == null) {
                return null;
            }
            return new MaterialData(material);
        }
    }

    private void loadConfigOptions() {
        vaultDisplayTitle = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Vault-Display.Title"));
        vaultDisplayItem = getItem(getConfig().getString("Vault-Display.Item"));
        vaultDisplayName = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Vault-Display.Name"));
        vaultDisplayLore = colorize(getConfig().getStringList("Vault-Display.Lore"));

        // Left untranslated here; colour codes are translated when the lines are sent at rename
        // time.
        messageRenameVault = getConfig().getStringList("Messages.Rename-Vault");
        messageRenameCancelled = colorize(getConfig().getStringList("Messages.Rename-Vault-Cancelled"));
        messageNoVaultAccess = colorize(getConfig().getStringList("Messages.No-Vault-Access"));
        messageRenameSuccess = colorize(getConfig().getStringList("Messages.Rename-Vault-Success"));
        messageSelectIcon = colorize(getConfig().getStringList("Messages.Select-Icon"));

        editVaultIconTitle = ChatColor.translateAlternateColorCodes('&', getConfig().getString("Edit-Vault-Icon.Title"));
        editVaultIconIcons = new ArrayList<>();
        for (String s : getConfig().getStringList("Edit-Vault-Icon.Icons")) {
            // Stops at 54 entries, the most the picker inventory can hold.
            if (editVaultIconIcons.size() >= 54) {
                break;
            }
            MaterialData mat = getItem(s);
            // Unknown entries are skipped with a warning, so the valid icons still fill
            // consecutive slots.
            if (mat == null) {
                getLogger().warning("Unknown item '" + s + "' for vault icon");
                continue;
            }
            editVaultIconIcons.add(mat);
        }
    }

    private List<String> colorize(List<String> list) {
        // Returns a new list and leaves the input unchanged.
        List<String> colorized = new ArrayList<>();
        list.forEach(s -> colorized.add(ChatColor.translateAlternateColorCodes('&', s)));
        return colorized;
    }

    /**
     * One record per customised vault, stored as JSON; a null name or materialData means the menu
     * uses the configured default for that part.
     */
    private class VaultInfo {

        private int vault;
        private String name;
        private MaterialData materialData;

        private VaultInfo(int vault, String name, MaterialData materialData) {
            this.vault = vault;
            this.name = name;
            this.materialData = materialData;
        }
    }
}
