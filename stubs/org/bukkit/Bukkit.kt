// Stands in for the Bukkit server, which no registry serves.
package org.bukkit

import java.io.File

import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin
import org.yaml.snakeyaml.Yaml

object Bukkit {
    @Volatile var running = true
    lateinit var plugin: JavaPlugin
    private val tasks = mutableListOf<() -> Unit>()
    val scheduler get() = this

    fun getPluginManager() = this

    /**
     * Listeners are discarded here, unlike Bukkit, which registers their event handlers.
     */
    fun registerEvents(listener: Listener, plugin: JavaPlugin) {}

    fun getConsoleSender() = CommandSender(true)

    fun broadcastMessage(msg: String) = println(msg)

    /**
     * Tasks run only when tick() is called and nothing is returned, unlike Bukkit, which returns a
     * BukkitTask.
     */
    fun runTaskTimer(plugin: JavaPlugin, task: Runnable, delay: Long, period: Long) {
        var wait = delay
        tasks += { if (--wait < 0) { wait = period - 1; task.run() } }
    }

    fun tick() = tasks.forEach { it() }

    fun shutdown() {
        plugin.onDisable()
        running = false
    }

    fun load(plugins: File) {
        val yml = Yaml().load<Map<String, Any>>(javaClass.getResource("/plugin.yml")!!.readText())
        plugin = Class.forName(yml["main"] as String).getConstructor().newInstance() as JavaPlugin
        plugin.dataFolder = File(plugins, yml["name"] as String)
        plugin.onEnable()
    }

    fun dispatch(line: String) {
        val name = line.removePrefix("/").split(" ")[0]
        if (line == "stop") shutdown()
        else plugin.onCommand(CommandSender(!line.startsWith("/")), Command(name), name, arrayOf())
    }
}

fun main() {
    Bukkit.load(File("plugins"))
    val input = System.`in`.bufferedReader()
    while (Bukkit.running) {
        Bukkit.tick()
        while (input.ready()) Bukkit.dispatch(input.readLine())
        Thread.sleep(50)
    }
    System.exit(0)
}
