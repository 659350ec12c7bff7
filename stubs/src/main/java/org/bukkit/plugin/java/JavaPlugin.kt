// Stand-in for the Paper server, which no reachable registry serves.
package org.bukkit.plugin.java

import java.io.File
import java.lang.reflect.Method
import java.net.URLClassLoader
import java.util.logging.*
import org.bukkit.Server
import org.bukkit.command.PluginCommand
import org.bukkit.event.*
import org.yaml.snakeyaml.Yaml

open class JavaPlugin {
    lateinit var server: Server
    internal lateinit var loader: URLClassLoader
    internal lateinit var yml: Map<String, Any>
    val description by lazy { PluginDescriptionFile(yml["version"].toString()) }
    val dataFolder by lazy { File(server.folder, "plugins/${yml["name"]}") }
    /**
     * Only the file on disk is read, while Bukkit also sets the jar's config.yml as defaults for
     * missing keys.
     */
    val config by lazy { FileConfiguration(File(dataFolder, "config.yml")) }
    private val commands by lazy { (yml["commands"] as Map<String, *>?)?.mapValues { PluginCommand(it.key) } }

    val logger: Logger by lazy {
        object : Logger(null, null) {
            override fun log(record: LogRecord) = server.log("[${yml["name"]}] ${record.level}: ${record.message}")
        }
    }

    fun getCommand(name: String) = commands?.get(name)

    fun saveConfig() = config.save()

    fun saveDefaultConfig() {
        val file = File(dataFolder, "config.yml")
        if (file.exists()) return
        dataFolder.mkdirs()
        file.writeBytes(loader.findResource("config.yml").readBytes())
    }

    open fun onEnable() {}

    open fun onDisable() {}
}

class PluginDescriptionFile(val version: String)

class FileConfiguration(private val file: File) {
    private val values: MutableMap<String, Any?> = if (file.exists()) file.reader().use { Yaml().load(it) } else mutableMapOf()

    fun getString(path: String, def: String? = null) = values[path]?.toString() ?: def

    fun getInt(path: String, def: Int) = values[path] as? Int ?: def

    fun set(path: String, value: Any?) {
        values[path] = value
    }

    fun save() {
        file.parentFile.mkdirs()
        file.writeText(Yaml().dump(values))
    }
}

class PluginManager {
    private val handlers = mutableListOf<Triple<Listener, Method, EventHandler>>()

    fun registerEvents(listener: Listener, plugin: JavaPlugin) {
        // Only public methods are scanned, whereas Bukkit also registers non-public handlers
        // declared in the listener class.
        for (method in listener.javaClass.methods) {
            handlers += Triple(listener, method, method.getAnnotation(EventHandler::class.java) ?: continue)
        }
        handlers.sortBy { it.third.priority }
    }

    fun <T : Event> callEvent(event: T): T {
        for ((listener, method, handler) in handlers) {
            if (!method.parameterTypes[0].isInstance(event)) continue
            if (handler.ignoreCancelled && (event as? Cancellable)?.isCancelled == true) continue
            method.invoke(listener, event)
        }
        return event
    }
}
