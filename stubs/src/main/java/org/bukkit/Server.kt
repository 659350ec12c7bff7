// Stand-in for the Paper server, which no reachable registry serves; its log shows what players receive.
package org.bukkit

import java.io.File
import java.net.URLClassLoader
import java.util.UUID
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer
import org.bukkit.command.CommandSender
import org.bukkit.entity.*
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.player.*
import org.bukkit.inventory.ItemStack
import org.bukkit.plugin.java.*
import org.bukkit.scheduler.BukkitScheduler
import org.yaml.snakeyaml.Yaml

enum class Material { AIR, NETHER_STAR, DIAMOND }

class Location

class OfflinePlayer(val name: String?)

class World {
    val drops = mutableListOf<ItemStack>()

    /**
     * The location is ignored and the item only appended to drops, whereas Bukkit spawns an item
     * entity in the world.
     */
    fun dropItemNaturally(location: Location, item: ItemStack) = drops.add(item)
}

class Server(internal val folder: File) {
    val world = World()
    val pluginManager = PluginManager()
    val scheduler = BukkitScheduler()
    private val plugins = mutableListOf<JavaPlugin>()
    private val players = mutableMapOf<UUID, Player>()
    private val names = mutableMapOf<UUID, String>()
    val log = mutableListOf<String>()
    val console = object : CommandSender {
        override fun sendMessage(message: Component) = log(plain(message))
    }

    fun log(line: String) = println(line).also { log += line }

    fun load(file: File) {
        val loader = URLClassLoader(arrayOf(file.toURI().toURL()), javaClass.classLoader)
        val yml = loader.findResource("plugin.yml").openStream().use { Yaml().load<Map<String, Any>>(it) }
        val plugin = loader.loadClass(yml["main"] as String).getDeclaredConstructor().newInstance() as JavaPlugin
        plugins += plugin.apply { server = this@Server; this.loader = loader; this.yml = yml }
        plugin.onEnable()
    }

    fun stop() {
        plugins.asReversed().forEach { it.onDisable() }
        plugins.clear()
    }

    fun join(name: String) = Player(this, name).also {
        players[it.uniqueId] = it
        names[it.uniqueId] = name
    }

    fun quit(player: Player) {
        pluginManager.callEvent(PlayerQuitEvent(player))
        players.remove(player.uniqueId)
    }

    fun getPlayer(uuid: UUID) = players[uuid]

    fun getOfflinePlayer(uuid: UUID) = OfflinePlayer(names[uuid])

    fun tick(ticks: Int) = repeat(ticks) { scheduler.tick() }

    fun hit(damager: Entity, victim: Player, damage: Double) {
        val event = pluginManager.callEvent(EntityDamageByEntityEvent(damager, victim, damage))
        if (event.isCancelled) return
        victim.killer = damager as? Player ?: (damager as? Projectile)?.shooter as? Player ?: victim.killer
        victim.health -= event.finalDamage
    }

    fun command(sender: CommandSender, line: String) {
        if (sender is Player && pluginManager.callEvent(PlayerCommandPreprocessEvent(sender)).isCancelled) return
        val (command, args) = find(line) ?: return sender.sendMessage(Component.text("Unknown command."))
        // The executor's Boolean result is dropped here, while Bukkit sends the command's usage
        // message when it returns false.
        command.executor?.onCommand(sender, command, command.name, args)
    }

    fun tabComplete(sender: CommandSender, line: String) =
        find(line)?.let { (command, args) -> command.tabCompleter?.onTabComplete(sender, command, command.name, args) }

    private fun find(line: String) = line.split(" ").let { words ->
        plugins.firstNotNullOfOrNull { it.getCommand(words[0]) }?.to(words.drop(1).toTypedArray())
    }

    internal fun broadcast(message: Component) {
        log(plain(message))
        players.values.forEach { it.sendMessage(message) }
    }
}

fun plain(message: Component) = PlainTextComponentSerializer.plainText().serialize(message)
