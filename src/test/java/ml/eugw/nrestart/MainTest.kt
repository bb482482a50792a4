/*
 * Runs the plug-in on the stub server with stdout captured. A fresh config has its timer cut from
 * 10 to 2, then a slash-prefixed (non-op) and a plain (op) nrestart are sent. The default time
 * zone is then shifted around 4:00 while ticking, and the exact printed lines up to shutdown are
 * checked.
 */
package ml.eugw.nrestart

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream
import java.util.SimpleTimeZone
import java.util.TimeZone

import org.bukkit.Bukkit
import org.junit.Assert.*
import org.junit.Test

class MainTest {
    @Test(timeout = 9000)
    fun enablesReloadsAndRestarts() {
        val out = ByteArrayOutputStream()
        System.setOut(PrintStream(out))
        val config = File("target/plugins/NRestart/config.yml").apply { delete() }
        Bukkit.load(File("target/plugins"))
        config.writeText(config.readText().replace("timer: 10", "timer: 2"))
        Bukkit.dispatch("/nrestart")
        Bukkit.dispatch("nrestart")
        // Lag skips 4:00:00; only the next check matches.
        for (sec in -1..1 step 2) {
            // The offset makes local time of day 14_400_500 + sec*1000 ms, so 3:59:59.5 on the
            // first pass and 4:00:01.5 on the second.
            TimeZone.setDefault(SimpleTimeZone((14_400_500 + sec * 1000 - System.currentTimeMillis() % 86_400_000).toInt(), "T"))
            repeat(40) { Bukkit.tick() }
        }
        assertTrue(Bukkit.running)
        while (Bukkit.running) Thread.sleep(50)
        val p = "§8[§cNRestart§8] "
        assertEquals("${p}Loading config...\n${p}Enabled\n$p§cNo permission.\n${p}Loading config...\n$p§aReloaded.\n${p}Restart in 2\n${p}Restart in 1\n${p}Disabled\n", out.toString())
    }
}
