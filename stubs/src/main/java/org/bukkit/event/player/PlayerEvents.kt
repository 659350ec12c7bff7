// Stand-in for the Paper server, which no reachable registry serves.
package org.bukkit.event.player

import org.bukkit.entity.Player
import org.bukkit.event.Cancellable
import org.bukkit.event.Event

class PlayerCommandPreprocessEvent(val player: Player) : Event(), Cancellable {
    override var isCancelled = false
}

class PlayerQuitEvent(val player: Player) : Event()
