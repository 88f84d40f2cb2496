// Stand-in for the Minecraft server's Bukkit API, written from what PluginMain calls.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP
}
