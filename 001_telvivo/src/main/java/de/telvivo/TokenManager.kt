/*
 * Holds the item dropped on kills and stores it in the plugin config as a Base64 string of its
 * serialized bytes. Construction builds the default item, then load replaces it from config when a
 * readable entry exists. Per-pair kill cooldowns live only in memory.
 */
package de.telvivo

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.format.NamedTextColor
import net.kyori.adventure.text.format.TextDecoration

import org.bukkit.Material
import org.bukkit.inventory.ItemStack

class TokenManager(private val plugin: killtoken) {

    /**
     * Keys come from pairKey, so the order of the two players doesn't matter; values are epoch
     * milliseconds of the pair's last kill.
     */
    private val cooldowns = ConcurrentHashMap<String, Long>()
    private val cooldownMs = 60_000L

    var tokenItem: ItemStack = createDefaultToken()
        private set

    init {
        load()
    }

    private fun createDefaultToken(): ItemStack {
        val item = ItemStack(Material.NETHER_STAR)
        val meta = item.itemMeta
        meta.displayName(
            Component.text("Kill Token")
                .color(NamedTextColor.RED)
                .decoration(TextDecoration.BOLD, true)
                .decoration(TextDecoration.ITALIC, false)
        )
        meta.lore(
            listOf(
                Component.text("Du hast einen Spieler getötet!")
                    .color(NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false),
                Component.text("Währung")
                    .color(NamedTextColor.DARK_GRAY)
                    .decoration(TextDecoration.ITALIC, false)
            )
        )
        item.itemMeta = meta
        return item
    }

    fun setTokenItem(item: ItemStack) {
        tokenItem = item.clone().apply { amount = 1 }
        save()
    }

    /**
     * Returns a fresh copy with amount 1, so a dropped stack never shares state with the stored
     * template.
     */
    fun getToken(): ItemStack = tokenItem.clone().apply { amount = 1 }

    fun checkAndRefreshCooldown(killer: UUID, victim: UUID): Boolean {
        val key = pairKey(killer, victim)
        val now = System.currentTimeMillis()
        val last = cooldowns[key]
        cooldowns[key] = now
        // Example: kills at 0 ms and 60 000 ms give false for the second, because the gap must
        // exceed 60 000, not equal it.
        return last == null || (now - last) > cooldownMs
    }

    private fun pairKey(a: UUID, b: UUID): String {
        val sa = a.toString(); val sb = b.toString()
        // Ordering the two strings gives A-kills-B and B-kills-A one shared key, and so one shared
        // cooldown.
        return if (sa < sb) "$sa:$sb" else "$sb:$sa"
    }

    fun load() {
        // With no entry the default item stays; a broken entry logs a warning and also keeps the
        // current item.
        val raw = plugin.config.getString("token-item") ?: return
        try {
            val bytes = java.util.Base64.getDecoder().decode(raw)
            tokenItem = ItemStack.deserializeBytes(bytes)
        } catch (e: Exception) {
            plugin.logger.warning("Token-Item konnte nicht geladen werden, Standard wird verwendet.")
        }
    }

    fun save() {
        try {
            val bytes = tokenItem.serializeAsBytes()
            plugin.config.set("token-item", java.util.Base64.getEncoder().encodeToString(bytes))
            plugin.saveConfig()
        } catch (e: Exception) {
            plugin.logger.warning("Token-Item konnte nicht gespeichert werden: ${e.message}")
        }
    }
}
