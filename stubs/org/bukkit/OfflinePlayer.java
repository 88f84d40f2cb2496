// Stand-in for the Minecraft server's Bukkit API, written from what PluginMain calls.
package org.bukkit;

public interface OfflinePlayer {
    boolean isOnline();
}
