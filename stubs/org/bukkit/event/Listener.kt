// Stands in for Bukkit's listener, which no registry serves.
package org.bukkit.event

interface Listener
