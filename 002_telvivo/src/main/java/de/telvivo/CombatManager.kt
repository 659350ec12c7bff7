/*
 * Tracks which players are in combat as a map of remaining seconds, plus each victim's last
 * attacker and any pending logger-death killer names. Entering combat resets the countdown. A
 * repeating task, started in the constructor, decrements it each second and shows it on the action
 * bar. Expiry, going offline or exitCombat removes the tag and the attacker. Killing a logged-out
 * player stores the killer name first, so the death handler can consume it.
 */
package de.telvivo

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer

import org.bukkit.entity.Player
import org.bukkit.scheduler.BukkitRunnable

class CombatManager(private val plugin: combatblock) {

    /**
     * A key being present means the player is in combat; the value is the seconds left.
     */
    private val combatTimers = ConcurrentHashMap<UUID, Int>()
    private val lastAttackers = ConcurrentHashMap<UUID, UUID>()
    private val pendingLoggerMessages = ConcurrentHashMap<UUID, String>()

    private var tickerTaskId: Int = -1

    init {
        startTicker()
    }

    fun enterCombat(player: Player) {
        // A hit at 5 seconds left with combat-time 20 resets the timer to 20 without repeating the
        // entry message.
        val wasInCombat = combatTimers.containsKey(player.uniqueId)
        val combatTime = plugin.config.getInt("combat-time", 20)
        combatTimers[player.uniqueId] = combatTime
        if (!wasInCombat) {
            player.sendMessage(
                Component.text("Du bist jetzt im Combat!").color(NamedTextColor.RED)
            )
        }
    }

    fun exitCombat(player: Player) {
        val wasInCombat = combatTimers.remove(player.uniqueId) != null
        if (wasInCombat) {
            player.sendActionBar(Component.empty())
        }
        lastAttackers.remove(player.uniqueId)
    }

    fun isInCombat(player: Player): Boolean = combatTimers.containsKey(player.uniqueId)

    fun setLastAttacker(victimUuid: UUID, attackerUuid: UUID) {
        lastAttackers[victimUuid] = attackerUuid
    }

    fun triggerCombatLoggerDeath(player: Player) {
        val attackerUuid = lastAttackers[player.uniqueId]
        val killerName = if (attackerUuid != null) {
            // Uses the online player's name first, then the server's offline record, and otherwise
            // Unknown.
            plugin.server.getPlayer(attackerUuid)?.name
                ?: plugin.server.getOfflinePlayer(attackerUuid).name
                ?: "Unknown"
        } else "Unknown"

        // Stored before health is set, so the death handler can find it.
        pendingLoggerMessages[player.uniqueId] = killerName

        // Clear absorption (golden hearts) before killing the player
        player.absorptionAmount = 0.0
        player.health = 0.0
    }

    fun consumeLoggerDeathMessage(uuid: UUID): String? = pendingLoggerMessages.remove(uuid)

    private fun buildDisplayComponent(time: Int): Component {
        val template = plugin.config.getString("combat-display", "§7Combat: §b{time}") ?: "§7Combat: §b{time}"
        val text = template.replace("{time}", time.toString())
        return LegacyComponentSerializer.legacySection().deserialize(text)
    }

    private fun startTicker() {
        tickerTaskId = object : BukkitRunnable() {
            override fun run() {
                val expired = mutableListOf<UUID>()

                for ((uuid, time) in combatTimers) {
                    val newTime = time - 1
                    val player = plugin.server.getPlayer(uuid)

                    // With combat-time 20 the bar shows 19 down to 1, and the 20th run drops the
                    // player; a player who is offline is dropped at once.
                    if (newTime <= 0 || player == null) {
                        expired.add(uuid)
                        player?.sendActionBar(Component.empty())
                        player?.sendMessage(
                            Component.text("Du bist nicht mehr im Combat.")
                                .color(NamedTextColor.GREEN)
                        )
                    } else {
                        combatTimers[uuid] = newTime
                        player.sendActionBar(buildDisplayComponent(newTime))
                    }
                }

                // Removal runs after the pass and also forgets the attacker.
                for (uuid in expired) {
                    combatTimers.remove(uuid)
                    lastAttackers.remove(uuid)
                }
            }
        }.runTaskTimer(plugin, 20L, 20L).taskId
    }

    fun shutdown() {
        if (tickerTaskId != -1) {
            plugin.server.scheduler.cancelTask(tickerTaskId)
        }
    }
}
