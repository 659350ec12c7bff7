// Stand-in for the Paper server, which no reachable registry serves.
package org.bukkit.entity

import java.util.UUID
import net.kyori.adventure.text.Component
import org.bukkit.*
import org.bukkit.command.CommandSender
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.inventory.PlayerInventory

open class Entity

class Projectile(val shooter: Entity?) : Entity()

class Player(private val server: Server, val name: String) : Entity(), CommandSender {
    val uniqueId: UUID = UUID.randomUUID()
    val world = server.world
    val location = Location()
    var killer: Player? = null
    var absorptionAmount = 0.0
    val inventory = PlayerInventory()

    /**
     * Zero or less fires the death event and resets to 20 at once; on a real server the player
     * stays dead until respawn.
     */
    var health = 20.0
        set(value) {
            field = value
            if (value > 0) return
            server.pluginManager.callEvent(PlayerDeathEvent(this)).message?.let(server::broadcast)
            field = 20.0
            killer = null
        }

    override fun sendMessage(message: Component) = server.log("$name sees: ${plain(message)}")

    fun sendActionBar(message: Component) = server.log("$name's action bar: ${plain(message)}")
}
