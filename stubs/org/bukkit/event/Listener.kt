// Stands in for Bukkit's listener.
package org.bukkit.event

interface Listener
