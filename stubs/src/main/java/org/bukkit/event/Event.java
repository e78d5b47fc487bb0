package org.bukkit.event;

/**
 * Stand-in for the Bukkit API: every event here can be cancelled, as the three the plug-in
 * handles can.
 */
public abstract class Event {

    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
