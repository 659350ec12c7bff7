/*
 * Lets a player make the main-hand item the kill token via the set sub-command, passed on to the
 * plugin's tokenManager, and completes set as the first argument. Each outcome is sent back as a
 * colored message and every path returns true, so the server never adds its usage text.
 */
package de.telvivo

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor

import org.bukkit.Material
import org.bukkit.command.Command
import org.bukkit.command.CommandExecutor
import org.bukkit.command.CommandSender
import org.bukkit.command.TabCompleter
import org.bukkit.entity.Player

class KillTokenCommand(private val plugin: killtoken) : CommandExecutor, TabCompleter {

    override fun onCommand(sender: CommandSender, command: Command, label: String, args: Array<out String>): Boolean {
        if (sender !is Player) return sender.reply("Nur Spieler können diesen Befehl verwenden.")
        // No argument gives null, which fails the match; case is ignored, so SET also works.
        if (!args.firstOrNull().equals("set", ignoreCase = true)) return sender.reply("Verwendung: /$label set")

        val item = sender.inventory.itemInMainHand
        if (item.type == Material.AIR) return sender.reply("Du musst ein Item in der Hand halten.")
        plugin.tokenManager.setTokenItem(item)
        return sender.reply("Kill Token wurde auf das Item in deiner Hand gesetzt.", NamedTextColor.GREEN)
    }

    override fun onTabComplete(sender: CommandSender, command: Command, label: String, args: Array<out String>): List<String> =
        if (args.size == 1) listOf("set") else emptyList()

    private fun CommandSender.reply(text: String, color: NamedTextColor = NamedTextColor.RED): Boolean {
        sendMessage(Component.text(text).color(color))
        return true
    }
}
