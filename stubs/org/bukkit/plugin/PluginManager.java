// Stand-in for the Minecraft server's Bukkit API, written from what PluginMain calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
}
