// Stand-in for the Minecraft server, the host: loads the plug-in jar as a server does and reads console lines.
package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.TabCompleteEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConsoleServer {
    private static final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println(message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean isOp() {
            return true;
        }
    };
    private static Path jar;

    static {
        // the log goes to the console, as a server's does
        LogManager.getLogManager().reset();
        Logger.getLogger("").addHandler(new Handler() {
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    /** Usage: ConsoleServer plugins/PLUGIN.jar; the data folder is plugins/NAME/ beside the jar. */
    public static void main(String[] args) throws Exception {
        load(Path.of(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.equals("stop")) {
            try {
                console(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Bukkit.plugin.onDisable();
    }

    /** Loads the plug-in from a jar (or a classes folder) through plugin.yml's main, and enables it. */
    public static void load(Path pluginJar) throws Exception {
        jar = pluginJar;
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, ConsoleServer.class.getClassLoader());
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        plugin.init(description, jar.resolveSibling(description.getName()).toFile());
        Bukkit.plugin = plugin;
        Bukkit.listeners.clear();
        plugin.onEnable();
    }

    /** Handles one console line other than stop. */
    public static void console(String line) throws Exception {
        String[] words = line.split(" ", 2);
        String command = words[0];
        String arg = words.length > 1 ? words[1] : "";
        String name = command.equals("quit") ? arg : command.replaceFirst(":$", "");
        Player player = Bukkit.getPlayer(name);
        if (command.equals("join")) {
            Bukkit.onlinePlayers.put(arg, new OnlinePlayer(arg));
            System.out.println(callEvent(new PlayerJoinEvent(Bukkit.getPlayer(arg), arg + " joined the game")).getJoinMessage());
        } else if (command.equals("op")) {
            Bukkit.operators.add(arg);
            System.out.println("Made " + arg + " a server operator");
        } else if (command.equals("tab")) {
            System.out.println(callEvent(new TabCompleteEvent(arg)).getCompletions());
        } else if (line.equals("reload") || line.equals("rl")) {
            Bukkit.plugin.onDisable();
            load(jar);
        } else if ((command.equals("quit") || command.endsWith(":")) && player == null) {
            System.out.println(name + " is not online");
        } else if (command.equals("quit")) {
            PlayerQuitEvent event = callEvent(new PlayerQuitEvent(player, name + " left the game"));
            Bukkit.onlinePlayers.remove(name);
            System.out.println(event.getQuitMessage());
        } else if (command.endsWith(":")) {
            Bukkit.dispatchCommand(player, arg.replaceFirst("^/", ""));
        } else {
            Bukkit.dispatchCommand(console, line.replaceFirst("^/", ""));
        }
    }

    /** Calls each @EventHandler method of the registered listeners that takes this event. */
    private static <T> T callEvent(T event) throws Exception {
        for (Listener listener : Bukkit.listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in listener and reflection order with EventPriority ignored,
                // whereas Bukkit calls them by priority, and only handlers whose parameter is
                // exactly the event's class are called.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
                    method.invoke(listener, event);
                }
            }
        }
        return event;
    }

    private static final class OnlinePlayer implements Player {
        private final String name;

        OnlinePlayer(String name) {
            this.name = name;
        }

        public void sendMessage(String message) {
            System.out.println("[" + name + "] " + message);
        }

        public String getName() {
            return name;
        }

        public boolean isOp() {
            return Bukkit.operators.contains(name);
        }

        public boolean isOnline() {
            return Bukkit.onlinePlayers.get(name) == this;
        }

        public Location getLocation() {
            // Each call gives a new empty Location, while a real player's location holds a world
            // and coordinates.
            return new Location();
        }

        public void playSound(Location location, Sound sound, float volume, float pitch) {
            // This only prints a line naming the sound, and location, volume and pitch are
            // ignored.
            System.out.println("[" + name + "] plays sound " + sound);
        }
    }
}
