// Stands in for Bukkit's plug-in base.
package org.bukkit.plugin.java

import java.io.File

import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.yaml.snakeyaml.Yaml

open class JavaPlugin {
    lateinit var dataFolder: File
    val server = Bukkit
    private val file get() = File(dataFolder, "config.yml")
    private val default get() = javaClass.getResource("/config.yml")!!.readText()
    private var loaded: Config? = null
    val config get() = loaded ?: reloadConfig()

    fun reloadConfig() = Config(Yaml().load(if (file.exists()) file.readText() else default)).also { loaded = it }

    fun saveDefaultConfig() {
        dataFolder.mkdirs()
        if (!file.exists()) file.writeText(default)
    }

    open fun onEnable() {}

    open fun onDisable() {}

    open fun onCommand(s: CommandSender, c: Command, label: String, args: Array<out String>) = false
}

/**
 * Keys are looked up only at the top level, unlike Bukkit, which follows dotted paths into
 * sections.
 */
class Config(private val values: Map<String, Any>) {
    fun getString(path: String) = values[path]?.toString()

    fun getInt(path: String) = values[path] as? Int ?: 0
}
