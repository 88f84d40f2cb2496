/*
 * Runs a Bukkit server plugin that adds weather and time shortcut commands, private messaging, an
 * info and reload command, configurable join and leave messages, and tab completion for its own
 * command. onEnable stores the single instance, registers this object as its own listener and
 * writes the default config. It then checks the public Spigot update endpoint and notifies
 * operators when the published version differs. Every handler reads messages from the shared
 * config through getInstance, so onEnable must run before any of them. Failures go to reportError,
 * which can itself throw, so each block also sits inside an outer catch that prints the stack
 * trace.
 */
package vb.$bettersmp;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.permissions.ServerOperator;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginMain extends JavaPlugin implements Listener {
    /**
     * Set once in onEnable and read through getInstance by the static helpers and the handlers; it
     * is null until the plugin is enabled.
     */
    private static PluginMain instance;
    
    
    @Override
    public void onEnable() {
        // Assigned first because every later step, including hasSpigotUpdate, reaches the plugin
        // through getInstance.
        instance = this;
        Bukkit.getPluginManager().registerEvents(this, this);
        // Writes the bundled config.yml only if none exists, so the join, leave, msg and prefix
        // keys read later have values on a fresh install.
        saveDefaultConfig();
        try {
            try {
                getInstance().getLogger().info("Plugin is enable!");
                // Runs a blocking network request on the enabling thread; a failed request prints
                // its trace and counts as no update.
                if (hasSpigotUpdate("105137")) {
                    try {
                        getInstance().getLogger().warning(ChatColor.translateAlternateColorCodes('&', "Plugin has new version download update from here: &m"));
                        // Notify every online operator about the new version
                        for (Object onlinePlayer : createList(Bukkit.getOnlinePlayers())) {
                            // The casts work because online players are Player objects, which are
                            // both ServerOperator and CommandSender; only operators get the
                            // notice.
                            if (((ServerOperator) onlinePlayer).isOp()) {
                                try {
                                    ((CommandSender) onlinePlayer).sendMessage(ChatColor.translateAlternateColorCodes('&', "&6[&3Better&bSMP&6] &6Plugin has new version download update from here: &e&m"));
                                } catch (Exception ex) {
                                    // A failed message to one operator is reported, and the loop
                                    // goes on to the next operator.
                                    reportError("dAjij0wgOOLIPtGG", ex);
                                }
                            }
                        }
                        // Leaves onEnable after notifying; nothing follows the block, so this only
                        // ends the method early.
                        return;
                    } catch (Exception ex) {
                        reportError("yZkKe1l4a8dUK9Du", ex);
                    }
                }
            } catch (Exception ex) {
                reportError("nfjtxGvYYAsE5kFW", ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onDisable() {
        try {
            try {
                getInstance().getLogger().info("Plugin is disable!");
            } catch (Exception ex) {
                reportError("O0NDrVdtUn6uyJK0", ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Matches the command name case-insensitively against each handled command and always returns
     * true, so Bukkit never prints the plugin.yml usage text, even for unmatched names or wrong
     * arguments.
     */
    @Override
    public boolean onCommand(final CommandSender commandSender, final Command command, final String label, final String[] commandArgs) {
        if (command.getName().equalsIgnoreCase("thunder")){
            try {
                if (commandSender.isOp()) {
                    try {
                        // Runs the vanilla command as the same sender, so the server's own
                        // permission checks apply again after the isOp test; the night step runs
                        // only if the weather dispatch did not throw.
                        Bukkit.dispatchCommand(commandSender, "weather thunder");
                        try {
                            Bukkit.dispatchCommand(commandSender, "time set night");
                        } catch (Exception ex) {
                            reportError("IVyECIBflTVRq5xI", ex);
                        }
                    } catch (Exception ex) {
                        reportError("KMJdhp9s7R4yh11U", ex);
                    }
                } else {
                    try {
                        commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnable to use it"));
                    } catch (Exception ex) {
                        reportError("KbpclbAybMqRMJtH", ex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command.getName().equalsIgnoreCase("night")){
            try {
                if (commandSender.isOp()) {
                    try {
                        Bukkit.dispatchCommand(commandSender, "time set night");
                    } catch (Exception ex) {
                        reportError("acOK8NBTAnp0ZCNp", ex);
                    }
                } else {
                    try {
                        commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnable to use it"));
                    } catch (Exception ex) {
                        reportError("ELP7lfGSdzsd0hUp", ex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command.getName().equalsIgnoreCase("day")){
            try {
                if (commandSender.isOp()) {
                    try {
                        Bukkit.dispatchCommand(commandSender, "time set day");
                    } catch (Exception ex) {
                        reportError("DzemwJ0vaET4HR2p", ex);
                    }
                } else {
                    try {
                        commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnable to use it"));
                    } catch (Exception ex) {
                        reportError("8B51ttWJ65MsQMQE", ex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command.getName().equalsIgnoreCase("sun")){
            try {
                if (commandSender.isOp()) {
                    try {
                        Bukkit.dispatchCommand(commandSender, "weather clear");
                        try {
                            Bukkit.dispatchCommand(commandSender, "time set day");
                        } catch (Exception ex) {
                            reportError("G1L3zgfEZvGI3qAG", ex);
                        }
                    } catch (Exception ex) {
                        reportError("vR7HTLaJmxPWrecI", ex);
                    }
                } else {
                    try {
                        commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&cUnable to use it"));
                    } catch (Exception ex) {
                        reportError("mzKqCgXxVt4ySbCo", ex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command.getName().equalsIgnoreCase("msg")){
            try {
                // createList wraps the argument array, so this counts arguments: the receiver name
                // plus at least one word.
                if (createList(commandArgs).size() >= 2) {
                    // Compares names with exact, case-sensitive equals, so messaging yourself is
                    // refused before the online lookup.
                    if (!checkEquals(commandSender.getName(), commandArgs[0])) {
                        // getOfflinePlayer resolves any name, so isOnline is what separates a
                        // reachable receiver from the offline-player reply.
                        if (Bukkit.getOfflinePlayer(commandArgs[0]).isOnline()) {
                            // Worked example: the arguments Steve hi there join to "Steve hi
                            // there"; dropping the first space gives "Stevehi there", and dropping
                            // the first match of "Steve" gives "hi there". Both replaceFirst calls
                            // read their first argument as a regular expression. The config
                            // templates fill %message%, %reciver% and %sender%, and a missing key
                            // prints as "null" through String.valueOf.
                            try {
                                // The message text is all arguments joined, with the receiver name stripped off the front
                                commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("messages-msg.send")).replace("%message%", String.join(" ", createList(commandArgs)).replaceFirst(" ", "").replaceFirst(commandArgs[0], "")).replace("%reciver%", commandArgs[0]).replace("%sender%", commandSender.getName())));
                                try {
                                    // Builds the same text from the receive template;
                                    // Bukkit.getPlayer looks the receiver up again, so it runs
                                    // only after the isOnline check above.
                                    Bukkit.getPlayer(commandArgs[0]).sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("messages-msg.recive")).replace("%message%", String.join(" ", createList(commandArgs)).replaceFirst(" ", "").replaceFirst(commandArgs[0], "")).replace("%reciver%", commandArgs[0]).replace("%sender%", commandSender.getName())));
                                } catch (Exception ex) {
                                    reportError("k8gqksySvrEJl9Kc", ex);
                                }
                            } catch (Exception ex) {
                                reportError("tYWehjk3iyUWcEM6", ex);
                            }
                        } else {
                            try {
                                // Error replies fill only %prefix%, taken from the top-level
                                // prefix key.
                                commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("messages-msg.offlineplayer")).replace("%prefix%", String.valueOf(getInstance().getConfig().get("prefix")))));
                            } catch (Exception ex) {
                                reportError("pVzwmT765QXMCQH0", ex);
                            }
                        }
                    } else {
                        try {
                            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("messages-msg.selfmsg")).replace("%prefix%", String.valueOf(getInstance().getConfig().get("prefix")))));
                        } catch (Exception ex) {
                            reportError("bu0G7sKa40r7BCqo", ex);
                        }
                    }
                } else {
                    try {
                        commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("messages-msg.usage")).replace("%prefix%", String.valueOf(getInstance().getConfig().get("prefix")))));
                    } catch (Exception ex) {
                        reportError("PreRTL8MdPOX2jNp", ex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command.getName().equalsIgnoreCase("tpa")){
            // Replies with a fixed notice and does nothing else.
            try {
                try {
                    commandSender.sendMessage("Update probably on 09.09 time 6:00-8:00 PM or 18:00-20:00");
                } catch (Exception ex) {
                    reportError("neP3yPvwkH1YQ59A", ex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (command.getName().equalsIgnoreCase("bettersmp")){
            try {
                // Treats a missing first argument as a request for the info panel.
                if ((commandArgs.length > 0 ? commandArgs[0] : null) == null) {
                    try {
                        // Sends the whole panel in one call, one line per array element; the
                        // version comes from the plugin description and the prefix from config.
                        commandSender.sendMessage(new String[] {ChatColor.translateAlternateColorCodes('&', "&7&l&m-======&r &3&lBetter&b&lSMP &7&l&m======-"), ChatColor.translateAlternateColorCodes('&', "&3Aut&bhor &8• &7Jordan"), ChatColor.translateAlternateColorCodes('&', "&3Sta&btus &8• &a&oStable"), ChatColor.translateAlternateColorCodes('&', "&3Ver&bsion &8• &7") + getInstance().getDescription().getVersion(), ChatColor.translateAlternateColorCodes('&', "&3Lice&bnse &8• &7Beta/Free"), ChatColor.translateAlternateColorCodes('&', "&3Sto&brage &8• &7&oSoon..."), ChatColor.translateAlternateColorCodes('&', "&3Pre&bfix &8• ") + ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("prefix"))), ChatColor.translateAlternateColorCodes('&', "&7&l&m-=======================-")});
                        // The sound needs a Player; from the console the cast throws and goes to
                        // reportError after the panel has already been sent.
                        try {
                            ((Player) commandSender).playSound(((Entity) commandSender).getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 100f, 0f);
                        } catch (Exception ex) {
                            reportError("dD6Ok5SmPN46Tu9p", ex);
                        }
                    } catch (Exception ex) {
                        reportError("qTCtWjK04gkAC4k3", ex);
                    }
                } else if ((checkEquals((commandArgs.length > 0 ? commandArgs[0] : null), "reload") || checkEquals((commandArgs.length > 0 ? commandArgs[0] : null), "rl"))
                        && (!(commandSender instanceof Player) || commandSender.isOp())) {
                    // The condition above admits either alias from the console or any other
                    // non-player sender, and from players only operators; everyone else falls
                    // through to the wrong-usage reply.
                    try {
                        // Rereads config.yml from disk, so later messages use the new templates
                        // without a restart.
                        getInstance().reloadConfig();
                        try {
                            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6[&3Better&bSMP&6] &eConfig is probably reloaded | Author: and ya i know i need to fix this but now pls use /rl confirm"));
                        } catch (Exception ex) {
                            reportError("X2vozeQoKvRWLHme", ex);
                        }
                    } catch (Exception ex) {
                        reportError("uoBBVucD0Wi45UJk", ex);
                    }
                } else {
                    try {
                        commandSender.sendMessage("You use it wrong");
                    } catch (Exception ex) {
                        reportError("8KNjQOCYyQT8bZyj", ex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    
    public static void procedure(final String procedure, final List procedureArgs) throws Exception {
    }
    
    public static Object function(final String function, final List functionArgs) throws Exception {
        return null;
    }
    
    /**
     * Turns any value into a List. An existing List comes back as the same object. Arrays are
     * copied element by element through reflection, so a String[] of "a","b" becomes ["a","b"].
     * Collections are copied, iterators are drained, and any other value becomes a one-element
     * list. A null argument throws NullPointerException at getClass.
     */
    public static List createList(Object obj) {
        if (obj instanceof List) {
            return (List)obj;
        }
        List list = new ArrayList();
        if (obj.getClass().isArray()) {
            int length = Array.getLength(obj);
            for (int i = 0; i < length; i++) {
                list.add(Array.get(obj, i));
            }
        } else if (obj instanceof Collection) {
            list.addAll((Collection<?>)obj);
        } else if (obj instanceof Iterator) {
            Iterator it = (Iterator)obj;
            it.forEachRemaining(list::add);
        } else {
            list.add(obj);
        }
        return list;
    }
    
    /**
     * Copies a resource bundled in the jar to the same relative path in the plugin data folder,
     * creating parent folders; an existing file is left untouched and I/O errors are only printed.
     */
    public static void createResourceFile(final String path) {
        final Path file = getInstance().getDataFolder().toPath().resolve(path);
        if (Files.notExists(file)) {
            try (InputStream inputStream = PluginMain.class.getResourceAsStream("/" + path)) {
                Files.createDirectories(file.getParent());
                Files.copy(inputStream, file);
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static PluginMain getInstance() {
        return PluginMain.instance;
    }
    
    /**
     * Replaces the join message only when checkEquals finds the enable-join-leave config value
     * equal to the string "true"; otherwise the server's default message stays. %player% and
     * %prefix% are filled in.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerJoin(final PlayerJoinEvent event) throws Exception {
        if (checkEquals(getInstance().getConfig().get("enable-join-leave"), "true")) {
            try {
                event.setJoinMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("messages-jl.join")).replace("%player%", event.getPlayer().getName()).replace("%prefix%", String.valueOf(getInstance().getConfig().get("prefix")))));
            } catch (Exception ex) {
                reportError("cLfy1OGSmKR6jmvw", ex);
            }
        }
    }
    
    /**
     * Mirrors onPlayerJoin for the leave message, using the same toggle and placeholders.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerQuit(final PlayerQuitEvent event) throws Exception {
        if (checkEquals(getInstance().getConfig().get("enable-join-leave"), "true")) {
            try {
                event.setQuitMessage(ChatColor.translateAlternateColorCodes('&', String.valueOf(getInstance().getConfig().get("messages-jl.leave")).replace("%player%", event.getPlayer().getName()).replace("%prefix%", String.valueOf(getInstance().getConfig().get("prefix")))));
            } catch (Exception ex) {
                reportError("KhhKFGk2BziGqRgW", ex);
            }
        }
    }
    
    /**
     * Offers reload and rl only when the whole typed buffer equals /bettersmp or /bsmp exactly;
     * any other buffer keeps its existing completions.
     */
    @EventHandler(priority = EventPriority.NORMAL)
    public void onTabComplete(final TabCompleteEvent event) throws Exception {
        for (Object commandLabel : new ArrayList(Arrays.asList("/bettersmp", "/bsmp"))) {
            if (checkEquals(event.getBuffer(), commandLabel)) {
                try {
                    event.setCompletions(new ArrayList(Arrays.asList("reload", "rl")));
                } catch (Exception ex) {
                    reportError("FxOluwkpjrgJ7Myk", ex);
                }
            }
        }
    }
    
    // Forwards the error to the VisualBukkit plugin's error reporter
    public static void reportError(String id, Exception error) throws Exception {
        // Looks the reporter up by class name on every call; if that class or method is absent,
        // the lookup exception propagates to the caller, which is why callers keep an outer catch.
        Method method = Class.forName("com.gmail.visualbukkit.plugin.VisualBukkitPlugin").getDeclaredMethod("reportError", String.class, Exception.class);
        method.invoke(null, id, error);
    }
    
    /**
     * Reads the first whitespace-separated token the Spigot legacy endpoint returns and reports an
     * update whenever it differs, ignoring case, from this plugin's version, so a newer and an
     * older published version both count. An empty response or an IOException gives false.
     */
    public static boolean hasSpigotUpdate(String resourceId) {
        try (InputStream inputStream = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + resourceId).openStream()) {
            try (Scanner scanner = new Scanner(inputStream)) {
                if (scanner.hasNext()) {
                    return !getInstance().getDescription().getVersion().equalsIgnoreCase(scanner.next());
                }
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        return false;
    }
    
    /**
     * Null on either side is never equal. Two Numbers compare by double value, so Integer 1 equals
     * Double 1.0; other pairs use equals, so Integer 1 and the string "1" differ.
     */
    public static boolean checkEquals(Object o1, Object o2) {
        if (o1 == null || o2 == null) {
            return false;
        } else {
            return o1 instanceof Number && o2 instanceof Number
            ? ((Number) o1).doubleValue() == ((Number) o2).doubleValue()
            : o1.equals(o2);
        }
    }
}
