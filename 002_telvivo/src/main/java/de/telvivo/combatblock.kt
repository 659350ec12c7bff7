/*
 * Plugin entry point: writes the default config, creates the combat manager with its ticker,
 * registers the listener, and stops the ticker on disable.
 */
package de.telvivo

import org.bukkit.plugin.java.JavaPlugin

class combatblock : JavaPlugin() {

    lateinit var combatManager: CombatManager

    companion object {
        lateinit var instance: combatblock
            private set
    }

    override fun onEnable() {
        instance = this
        saveDefaultConfig()

        combatManager = CombatManager(this)
        server.pluginManager.registerEvents(CombatListener(this), this)

        logger.info("CombatBlock v${description.version} enabled!")
    }

    override fun onDisable() {
        // Cancels the repeating countdown task.
        combatManager.shutdown()
        logger.info("CombatBlock disabled!")
    }
}
