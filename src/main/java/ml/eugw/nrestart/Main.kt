/*
 * Restarts the server each day at a configured hour and minute. onEnable makes sure a config file
 * exists, then starts a repeating task that reads the wall clock each second. When that minute
 * begins, a background thread broadcasts a countdown and then shuts the server down. Values are
 * read from config on each use, so the nrestart reload takes effect on later checks.
 */
package ml.eugw.nrestart

import java.text.SimpleDateFormat
import java.util.Calendar

import org.bukkit.Bukkit
import org.bukkit.command.Command
import org.bukkit.command.CommandSender
import org.bukkit.event.Listener
import org.bukkit.plugin.java.JavaPlugin

class Main : JavaPlugin(), Listener {

    /**
     * Second seen on the previous tick; a drop from it, such as from 59 to 0, marks the start of a
     * new minute.
     */
    private var lastSec = 0

    override fun onEnable() {
        Bukkit.getPluginManager().registerEvents(this, this)
        load()
        toConsole("Enabled")
        scheduleTask()
    }

    override fun onDisable() {
        toConsole("Disabled")
    }

    fun toConsole(msg: String) {
        // Config text uses & for color codes, which are turned into the § sign Minecraft reads; a
        // missing chatPrefix key throws at the !!.
        Bukkit.getConsoleSender().sendMessage(config.getString("chatPrefix")!!.replace("&", "§") + " " + msg)
    }

    fun toPlayer(s: CommandSender, msg: String) {
        s.sendMessage(config.getString("chatPrefix")!!.replace("&", "§") + " " + msg)
    }

    fun load() {
        toConsole("Loading config...")
        // Writes the bundled config only when no config file exists yet, so edits made by hand are
        // kept.
        saveDefaultConfig()
    }

    override fun onCommand(s: CommandSender, c: Command, label: String, args: Array<out String>): Boolean {
        return when (c.name.toLowerCase()) {
            "nrestart" -> {
                if (!s.hasPermission("nrestart.reload")) {
                    toPlayer(s, config.getString("noPermission")!!.replace("&", "§"))
                    return true
                }
                reloadConfig()
                load()
                toPlayer(s, config.getString("reload")!!.replace("&", "§"))
                true
            }
            else -> false
        }
    }

    fun scheduleTask() {
        // Checks once per second whether the configured restart time has been reached
        server.scheduler.runTaskTimer(this, object : Runnable {
            override fun run() {
                val c = Calendar.getInstance()
                val f = SimpleDateFormat("HH:mm:ss")
                val t = f.format(c.time)
                val times = t.split(":")
                val hour = times[0].toInt()
                val minute = times[1].toInt()
                val sec = times[2].toInt()
                // Only the first check of the configured hour and minute matches; "hour" is
                // compared in 24-hour form, since HH gives 0 to 23.
                if (hour == config.getInt("hour") && minute == config.getInt("min") && sec < lastSec) {
                    // The countdown sleeps between messages, so it runs off the scheduler's thread
                    // and the checks keep going.
                    Thread { stopServer() }.start()
                }
                lastSec = sec
            }
        }, 0, 20)
    }

    fun stopServer() {
        var n = config.getInt("timer")
        val msg = config.getString("restart-msg")
        // With timer 3 this sends "msg 3", "msg 2" and "msg 1" a second apart; a timer of 0 or
        // less shuts down at once.
        while (n > 0) {
            server.broadcastMessage(config.getString("chatPrefix")!!.replace("&", "§") + " " + msg + " " + n)
            n--
            Thread.sleep(1000)
        }
        Bukkit.shutdown()
    }

}
