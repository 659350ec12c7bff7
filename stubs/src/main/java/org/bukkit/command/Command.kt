// Stand-in for the Paper server, which no reachable registry serves.
package org.bukkit.command

import net.kyori.adventure.text.Component

interface CommandSender {
    fun sendMessage(message: Component)
}

open class Command(val name: String)

class PluginCommand(name: String) : Command(name) {
    internal var executor: CommandExecutor? = null
    var tabCompleter: TabCompleter? = null

    /**
     * Null is kept as is here, while Bukkit falls back to the owning plugin as executor.
     */
    fun setExecutor(executor: CommandExecutor?) {
        this.executor = executor
    }
}

interface CommandExecutor {
    fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean
}

interface TabCompleter {
    fun onTabComplete(sender: CommandSender, command: Command, label: String, args: Array<out String>): List<String>?
}
