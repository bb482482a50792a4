// Stands in for Bukkit's commands.
package org.bukkit.command

class Command(val name: String)

class CommandSender(private val op: Boolean) {
    fun sendMessage(msg: String) = println(msg)

    fun hasPermission(name: String) = op
}
