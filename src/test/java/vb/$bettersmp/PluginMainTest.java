/*
 * Runs the BetterSMP plug-in end to end through ConsoleServer and checks the text it prints.
 * Before each test, config.yml is deleted, the online and operator sets are emptied, System.out is
 * captured, and the plug-in is loaded and enabled afresh. Each test feeds console lines through
 * run, which returns only the output those lines printed. editConfig changes config.yml on disk,
 * and the plug-in sees the change only after a reload command.
 */
package vb.$bettersmp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpsServer;

import server.ConsoleServer;
import server.UpdateServer;

/** Runs PluginMain as the stand-in server in stubs/ loads it, with no update server answering unless a test starts one. */
class PluginMainTest {
    /**
     * Kept so restoreOut can put back the real stream that enable replaces for each test.
     */
    private static final PrintStream STDOUT = System.out;
    /**
     * load puts the data folder beside the jar path under plugin.yml's name, so target/classes
     * gives target/BetterSMP.
     */
    private static final Path CONFIG = Path.of("target/BetterSMP/config.yml");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeEach
    void enable() throws Exception {
        // Deleting the file makes the enable that follows copy a fresh default, so edits from an
        // earlier test do not carry over.
        Files.deleteIfExists(CONFIG);
        // These Bukkit collections are static and outlive each test; without clearing them,
        // players joined or opped earlier would still count.
        Bukkit.onlinePlayers.clear();
        Bukkit.operators.clear();
        // Autoflush makes each println reach the buffer at once; the enable log line lands here
        // too but is cleared by the first run.
        System.setOut(new PrintStream(out, true, UTF_8));
        ConsoleServer.load(Path.of("target/classes"));
    }

    @AfterEach
    void restoreOut() {
        System.setOut(STDOUT);
    }

    private String run(String... lines) throws Exception {
        // Clearing first keeps earlier output, such as the enable log, out of the returned text.
        out.reset();
        for (String line : lines) {
            ConsoleServer.console(line);
        }
        return out.toString(UTF_8);
    }

    private static void editConfig(String from, String to) throws Exception {
        // A plain text replace; if from is absent the file is left as it was and the test goes on.
        Files.writeString(CONFIG, Files.readString(CONFIG).replace(from, to));
    }

    @Test
    void startWritesConfigAndStopDisables() throws Exception {
        // delete, unlike deleteIfExists, fails unless the enable in enable() wrote the file, and
        // main must then write it again.
        Files.delete(CONFIG);
        // main's loop reads stop as its first line and ends, so only the enable and disable log
        // lines are printed.
        System.setIn(new ByteArrayInputStream("stop\n".getBytes()));
        out.reset();
        ConsoleServer.main(new String[] {"target/classes"});
        assertTrue(Files.exists(CONFIG));
        assertEquals(String.format("[INFO] [BetterSMP] Plugin is enable!%n[INFO] [BetterSMP] Plugin is disable!%n"), out.toString(UTF_8));
    }

    @Test
    void weatherAndTimeCommandsAreForOpsOnly() throws Exception {
        // Alex is an operator and Bob is not, so each command is tried by both.
        run("join Alex", "join Bob", "op Alex");
        // Each pair is a command and the weather and time expected after Alex runs it; the steps
        // build on each other, for example /day keeps the thunder left by /thunder.
        String[][] commands = {{"thunder", "thunder night"}, {"day", "thunder day"}, {"sun", "clear day"}, {"night", "clear night"}};
        for (String[] command : commands) {
            String before = Bukkit.weather + " " + Bukkit.time;
            assertTrue(run("Bob: /" + command[0]).contains("[Bob] §cUnable to use it"));
            // A refused command must leave the weather and time as they were.
            assertEquals(before, Bukkit.weather + " " + Bukkit.time);
            run("Alex: /" + command[0]);
            assertEquals(command[1], Bukkit.weather + " " + Bukkit.time);
        }
    }

    @Test
    void msgSendsToAnOnlineOtherPlayer() throws Exception {
        run("join Alex", "join Bob");
        // OnlinePlayer prefixes each line with its receiver's name, so the sender's and receiver's
        // copies can be told apart.
        String sent = run("Alex: /msg Bob hello there");
        assertTrue(sent.contains("[Alex] §7[me -> Bob] §fhello there"));
        assertTrue(sent.contains("[Bob] §7[Alex -> me] §fhello there"));
        assertTrue(run("Alex: /msg Alex hi").contains("[Alex] §6[§3Better§bSMP§6] §cYou can not message yourself"));
        assertTrue(run("Alex: /msg Carl hi").contains("[Alex] §6[§3Better§bSMP§6] §cThat player is not online"));
        assertTrue(run("Alex: /msg Bob").contains("[Alex] §6[§3Better§bSMP§6] §cUsage: /msg <player> <message>"));
    }

    @Test
    void tpaGivesItsNotice() throws Exception {
        assertTrue(run("join Alex", "Alex: /tpa").contains("[Alex] Update probably on 09.09"));
    }

    @Test
    void bettersmpShowsThePanelWithSound() throws Exception {
        run("join Alex");
        // The alias and the full name must give the same panel.
        for (String command : new String[] {"/bettersmp", "/bsmp"}) {
            String panel = run("Alex: " + command);
            assertTrue(panel.contains("[Alex] §3Ver§bsion §8• §71.0"));
            assertTrue(panel.contains("[Alex] §3Pre§bfix §8• §6[§3Better§bSMP§6]"));
            assertTrue(panel.contains("[Alex] plays sound ENTITY_PLAYER_LEVELUP"));
        }
    }

    @Test
    void reloadRereadsConfigForConsoleAndOpsOnly() throws Exception {
        run("join Alex");
        editConfig("&3Better&bSMP", "Edited");
        // Without op the reload is refused, and the next line shows the old prefix is still in
        // use.
        assertTrue(run("Alex: /bsmp rl").contains("[Alex] You use it wrong"));
        assertTrue(run("Alex: /bsmp").contains("Pre§bfix §8• §6[§3Better§bSMP§6]"));
        // A line with no name prefix runs as the console, which is always an operator.
        assertTrue(run("bettersmp reload").contains("Config is probably reloaded"));
        assertTrue(run("Alex: /bsmp").contains("Pre§bfix §8• §6[Edited§6]"));
        editConfig("Edited", "Again");
        // Once Alex is opped, the short rl form reloads too.
        run("op Alex", "Alex: /bettersmp rl");
        assertTrue(run("Alex: /bsmp").contains("Pre§bfix §8• §6[Again§6]"));
        // An unknown subcommand gives the same refusal even to an operator.
        assertTrue(run("Alex: /bsmp help").contains("[Alex] You use it wrong"));
    }

    @Test
    void joinAndQuitMessagesFollowTheConfig() throws Exception {
        assertTrue(run("join Alex").contains("§6[§3Better§bSMP§6] §aAlex joined the server"));
        assertTrue(run("quit Alex").contains("§6[§3Better§bSMP§6] §cAlex left the server"));
        editConfig("enable-join-leave: 'true'", "enable-join-leave: 'false'");
        run("bsmp reload");
        // When disabled, the plug-in leaves the server's default message exactly as it was.
        assertEquals(String.format("Alex joined the game%n"), run("join Alex"));
        assertEquals(String.format("Alex left the game%n"), run("quit Alex"));
    }

    @Test
    void tabCompletesBettersmpOnly() throws Exception {
        assertEquals(String.format("[reload, rl]%n"), run("tab /bettersmp"));
        assertEquals(String.format("[reload, rl]%n"), run("tab /bsmp"));
        // Commands other than bettersmp and bsmp get an empty list.
        assertEquals(String.format("[]%n"), run("tab /day"));
    }

    @Test
    void updateCheckTellsOnlineOpsOfANewerVersion() throws Exception {
        // A mutable map, so the put further down changes what the running server answers.
        Map<String, String> versions = new HashMap<>(Map.of("105137", "1.1"));
        HttpsServer updateServer = UpdateServer.start(versions);
        try {
            // reload runs onEnable again, which checks for updates while Alex, an operator, and
            // Bob are online.
            String newer = run("join Alex", "op Alex", "join Bob", "reload");
            assertTrue(newer.contains("[WARNING] [BetterSMP] Plugin has new version download update from here: §m"));
            assertTrue(newer.contains("[Alex] §6[§3Better§bSMP§6] §6Plugin has new version download update from here: §e§m"));
            // Join lines print without a name prefix, so any "[Bob]" could only come from a
            // message sent to Bob.
            assertFalse(newer.contains("[Bob]"));
            versions.put("105137", "1.0");
            // With the served version equal to the plug-in's 1.0, no notice appears.
            assertFalse(run("reload").contains("new version"));
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            updateServer.stop(0);
        }
    }
}
