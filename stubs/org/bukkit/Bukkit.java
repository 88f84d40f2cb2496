// Stand-in for the Minecraft server's Bukkit API, written from what PluginMain calls: the server's state and commands.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class Bukkit {
    public static final Map<String, Player> onlinePlayers = new LinkedHashMap<>();
    public static final Set<String> operators = new HashSet<>();
    public static final List<Listener> listeners = new ArrayList<>();
    public static JavaPlugin plugin;
    public static String weather = "clear";
    public static String time = "day";

    public static PluginManager getPluginManager() {
        // The plugin argument is ignored and the listener is only appended to listeners, whereas
        // Bukkit ties registered handlers to their plugin.
        return (listener, plugin) -> listeners.add(listener);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return onlinePlayers.values();
    }

    public static Player getPlayer(String name) {
        // This is an exact, case-sensitive lookup; Bukkit's getPlayer also matches names
        // case-insensitively and by prefix.
        return onlinePlayers.get(name);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return () -> onlinePlayers.containsKey(name);
    }

    /** Runs a command line: one of plugin.yml's commands or aliases, or the server's weather and time. */
    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        String label = words[0].toLowerCase();
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
            if (command.getKey().equals(label) || ((List<?>) command.getValue().getOrDefault("aliases", List.of())).contains(label)) {
                return plugin.onCommand(sender, new Command(command.getKey()), label, args);
            }
        }
        if (commandLine.matches("weather (clear|thunder)")) {
            weather = args[0];
        } else if (commandLine.matches("time set (day|night)")) {
            time = args[1];
        } else {
            sender.sendMessage("Unknown command: " + commandLine);
            return false;
        }
        sender.sendMessage("Set the " + label + " to " + args[args.length - 1]);
        return true;
    }
}
