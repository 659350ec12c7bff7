/*
 * Sets up the plugin: on enable it creates the token manager, then registers the death listener
 * and the killtoken command handler.
 */
package de.telvivo

import org.bukkit.plugin.java.JavaPlugin

class killtoken : JavaPlugin() {

    lateinit var tokenManager: TokenManager

    override fun onEnable() {
        // Created first because the listener reads tokenManager through the plugin.
        tokenManager = TokenManager(this)

        server.pluginManager.registerEvents(KillTokenListener(this), this)

        val cmd = KillTokenCommand(this)
        getCommand("killtoken")?.setExecutor(cmd)
        getCommand("killtoken")?.tabCompleter = cmd

        logger.info("KillToken aktiviert.")
    }

    override fun onDisable() {
        // Writes the current token item back to the config on shutdown.
        tokenManager.save()
        logger.info("KillToken deaktiviert.")
    }
}
