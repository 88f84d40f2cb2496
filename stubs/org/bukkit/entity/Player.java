// Stand-in for the Minecraft server's Bukkit API, written from what PluginMain calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender, Entity, OfflinePlayer {
    void playSound(Location location, Sound sound, float volume, float pitch);
}
