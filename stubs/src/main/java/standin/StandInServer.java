/*
 * Plays a one-player server: the constructor makes itself Bukkit's plug-in manager, then builds
 * and enables the plug-in named in plugin.yml, after which handle turns each console line into a
 * command, click or chat event and prints what the player is shown.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Minecraft server with one player in it: it loads the plug-in that plugin.yml
 * names, turns each console line into what the player does, and prints what the player is shown.
 */
public class StandInServer implements PluginManager {

    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final PrintStream out;
    private final ConsolePlayer player;

    public StandInServer(File folder, PrintStream out, String name, String... permissions) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.setPluginManager(this);
        Map<String, Object> description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();
        player = new ConsolePlayer(name, Arrays.asList(permissions));
    }

    /**
     * Unlike Bukkit, the plugin argument is ignored and there are no event priorities.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    public void callEvent(Event event) {
        handlers.forEach((method, listener) -> {
            if (method.getParameterTypes()[0].isInstance(event)) {
                try {
                    method.invoke(listener, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // A failing handler's stack trace goes to the output stream, where Bukkit logs
                    // it instead.
                    e.printStackTrace(out);
                }
            }
        });
    }

    /**
     * Does what one console line says: "/..." a command, "click <raw slot> <type>" a click in the
     * open inventory, "perms ..." new permissions for the player, "stop" the end (false), anything
     * else chat.
     */
    public boolean handle(String line) {
        String[] words = line.split(" ");
        if (line.equals("stop")) {
            return false;
        } else if (line.startsWith("/")) {
            Event event = new PlayerCommandPreprocessEvent(player, line);
            callEvent(event);
            if (!event.isCancelled()) {
                out.println(player.name + " runs the command " + line);
            }
        } else if (words[0].equals("click") && words.length == 3) {
            int slot = Integer.parseInt(words[1]);
            Inventory clicked = player.open != null && slot >= 0 && slot < player.open.getSize() ? player.open : null;
            Event event = new InventoryClickEvent(player, clicked, slot, ClickType.valueOf(words[2]));
            callEvent(event);
            if (!event.isCancelled() && clicked != null && clicked.getItem(slot) != null) {
                out.println(player.name + " takes " + clicked.getItem(slot).getData() + " from slot " + slot);
                clicked.setItem(slot, null);
            }
        } else if (words[0].equals("perms")) {
            player.permissions = Arrays.asList(words).subList(1, words.length);
        } else {
            Event event = new AsyncPlayerChatEvent(player, line);
            callEvent(event);
            if (!event.isCancelled()) {
                out.println("<" + player.name + "> " + line);
            }
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        StandInServer server = new StandInServer(new File("."), out, args[0], Arrays.copyOfRange(args, 1, args.length));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!server.handle(line)) {
                    break;
                }
            } catch (IllegalArgumentException e) {
                out.println("Usage: click <raw slot> <LEFT|RIGHT|MIDDLE|SHIFT_LEFT>");
            }
        }
    }

    private class ConsolePlayer implements Player {

        private final String name;
        // An offline-mode server derives the id from the name, so it is the same on every start.
        private final UUID uniqueId;
        private List<String> permissions;
        private Inventory open;

        private ConsolePlayer(String name, List<String> permissions) {
            this.name = name;
            this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            this.permissions = permissions;
        }

        public UUID getUniqueId() {
            return uniqueId;
        }

        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }

        public void sendMessage(String message) {
            out.println("[message] " + message);
        }

        public void sendMessage(String[] messages) {
            Arrays.stream(messages).forEach(this::sendMessage);
        }

        /**
         * Prints the title, then each slot that holds an item: material:data, amount, name, lore.
         */
        public InventoryView openInventory(Inventory inventory) {
            open = inventory;
            out.println("[open] " + inventory.getName() + " (" + inventory.getSize() + " slots)");
            for (int i = 0; i < inventory.getSize(); i++) {
                ItemStack item = inventory.getItem(i);
                if (item != null) {
                    out.println("  " + i + ": " + item.getData() + " x" + item.getAmount() + " "
                        + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
                }
            }
            // Returns null, where Bukkit gives back the view of the opened inventory.
            return null;
        }

        public void closeInventory() {
            open = null;
            out.println("[close]");
        }
    }
}
