// Stand-in for the Bukkit API, which no reachable registry serves: only the members the plug-in and the stand-in server use.
package org.bukkit.command;

public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    /** The name the command has in plugin.yml, whatever label was typed. */
    public String getName() {
        return name;
    }
}
