/*
 * Drops a kill token at the victim's location when a player made the kill and the killer-victim
 * pair is off cooldown.
 */
package de.telvivo

import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.entity.PlayerDeathEvent

class KillTokenListener(private val plugin: killtoken) : Listener {

    @EventHandler
    fun onPlayerDeath(event: PlayerDeathEvent) {
        val victim = event.entity
        val killer = victim.killer ?: return

        // The check always stamps the pair's time, so a refused kill restarts the 60-second wait.
        if (!plugin.tokenManager.checkAndRefreshCooldown(killer.uniqueId, victim.uniqueId)) return

        // Default drops werden nicht abgebrochen – Token kommt (zusätzlich) dazu
        victim.world.dropItemNaturally(victim.location, plugin.tokenManager.getToken())
    }
}
