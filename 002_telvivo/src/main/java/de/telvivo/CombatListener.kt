/*
 * Turns player-versus-player damage into combat tags and enforces them. A hit tags both sides and
 * records the attacker. Leaving while tagged kills the player through the manager, and that death
 * gets a logger message and clears the tag. Any command sent while tagged is cancelled.
 */
package de.telvivo

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor

import org.bukkit.entity.Player
import org.bukkit.entity.Projectile
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.PlayerDeathEvent
import org.bukkit.event.player.PlayerCommandPreprocessEvent
import org.bukkit.event.player.PlayerQuitEvent

class CombatListener(private val plugin: combatblock) : Listener {

    private val manager get() = plugin.combatManager

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    fun onEntityDamage(event: EntityDamageByEntityEvent) {
        if (event.finalDamage <= 0) return

        val victim = event.entity as? Player ?: return

        // Arrows and other projectiles count only when a player shot them; any other damager
        // returns without tagging anyone.
        val attacker: Player = when (val damager = event.damager) {
            is Player -> damager
            is Projectile -> damager.shooter as? Player ?: return
            else -> return
        }

        // Self-damage, such as a player's own arrow, tags nobody.
        if (attacker == victim) return

        manager.enterCombat(victim)
        manager.enterCombat(attacker)
        manager.setLastAttacker(victim.uniqueId, attacker.uniqueId)
    }

    @EventHandler(priority = EventPriority.MONITOR)
    fun onPlayerQuit(event: PlayerQuitEvent) {
        val player = event.player
        if (!manager.isInCombat(player)) return
        // Sets health to zero, so onPlayerDeath below then consumes the stored killer name.
        manager.triggerCombatLoggerDeath(player)
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    fun onPlayerDeath(event: PlayerDeathEvent) {
        val player = event.entity
        val killerName = manager.consumeLoggerDeathMessage(player.uniqueId)
        if (killerName != null) {
            event.deathMessage(
                Component.text("${player.name} was slain by $killerName while combat logging.")
                    .color(NamedTextColor.RED)
            )
        }
        // Runs for every death, logged or not, so a dead player leaves combat and loses the
        // recorded attacker.
        manager.exitCombat(player)
    }

    /**
     * LOWEST runs first, so later handlers already see the command cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    fun onPlayerCommand(event: PlayerCommandPreprocessEvent) {
        val player = event.player
        if (!manager.isInCombat(player)) return

        event.isCancelled = true
        player.sendMessage(
            Component.text("Du kannst keine Commands verwenden, solange du im Combat bist!")
                .color(NamedTextColor.RED)
        )
    }
}
