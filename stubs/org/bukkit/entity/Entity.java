// Stand-in for the Minecraft server's Bukkit API, written from what PluginMain calls.
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {
    Location getLocation();
}
