// Stand-in for the Minecraft server's Bukkit API, written from what PluginMain calls.
package org.bukkit.event;

public interface Listener {
}
