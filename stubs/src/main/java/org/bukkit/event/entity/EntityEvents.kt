// Stand-in for the Paper server, which no reachable registry serves.
package org.bukkit.event.entity

import net.kyori.adventure.text.Component
import org.bukkit.entity.Entity
import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event

/**
 * finalDamage is the given amount unchanged, with none of Bukkit's armor or effect modifiers.
 */
class EntityDamageByEntityEvent(val damager: Entity, val entity: Entity, val finalDamage: Double) : Event(), Cancellable {
    override var isCancelled = false
}

class PlayerDeathEvent(val entity: Player) : Event() {
    var message: Component? = Component.text("${entity.name} died")

    fun deathMessage(message: Component?) {
        this.message = message
    }
}
