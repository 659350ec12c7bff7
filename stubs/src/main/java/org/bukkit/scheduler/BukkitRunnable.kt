// Stand-in for the Paper server, which no reachable registry serves.
package org.bukkit.scheduler

import org.bukkit.plugin.java.JavaPlugin

class BukkitTask(val taskId: Int, internal val task: Runnable, internal var next: Long, internal val period: Long)

class BukkitScheduler {
    private val tasks = mutableMapOf<Int, BukkitTask>()
    private var currentTick = 0L
    private var lastId = 0

    internal fun runTaskTimer(task: Runnable, delay: Long, period: Long) =
        BukkitTask(++lastId, task, currentTick + delay, period).also { tasks[it.taskId] = it }

    fun cancelTask(taskId: Int) {
        tasks.remove(taskId)
    }

    fun tick() {
        currentTick++
        for (task in tasks.values.filter { it.next <= currentTick }) {
            task.task.run()
            task.next += task.period
        }
    }
}

abstract class BukkitRunnable : Runnable {
    /**
     * Scheduling one runnable twice just adds a second task, where Bukkit throws
     * IllegalStateException.
     */
    fun runTaskTimer(plugin: JavaPlugin, delay: Long, period: Long) = plugin.server.scheduler.runTaskTimer(this, delay, period)
}
