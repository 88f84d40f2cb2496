// Stand-in for the Minecraft server's Bukkit API, written from what PluginMain calls.
package org.bukkit.event.server;

import java.util.ArrayList;
import java.util.List;

public class TabCompleteEvent {
    private final String buffer;
    private List<String> completions = new ArrayList<>();

    public TabCompleteEvent(String buffer) {
        this.buffer = buffer;
    }

    public String getBuffer() {
        return buffer;
    }

    public List<String> getCompletions() {
        return completions;
    }

    public void setCompletions(List<String> completions) {
        this.completions = completions;
    }
}
