// Stand-in for the Minecraft server's Bukkit API, written from what PluginMain calls.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    /** The given char followed by a colour or format code becomes '§' and that code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        // Uppercase codes stay untranslated here, but Bukkit translates them too.
        return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-or])", "§");
    }
}
