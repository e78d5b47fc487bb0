package org.bukkit.entity;

import java.util.UUID;

/**
 * Stand-in for the Bukkit API: a player on the server.
 */
public interface Player extends HumanEntity {

    UUID getUniqueId();

    boolean hasPermission(String name);

    void sendMessage(String message);

    void sendMessage(String[] messages);
}
