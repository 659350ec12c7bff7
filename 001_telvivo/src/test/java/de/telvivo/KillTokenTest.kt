/*
 * Tests the kill token plugin on the stub server loaded from target/classes: each test starts in a
 * fresh temporary folder with Alex and Steve, causes kills through server.hit and checks
 * server.world.drops and the console log. restart stops the server, lets a test change files in
 * between and starts a new one on the same folder, so only what the plugin saved survives.
 */
package de.telvivo

import java.io.File
import java.nio.file.Files
import org.bukkit.Material
import org.bukkit.Server
import org.bukkit.plain
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class KillTokenTest {
    private val folder = Files.createTempDirectory("server").toFile()
    private var server = start()
    private val alex = server.join("Alex")
    private val steve = server.join("Steve")

    private fun start() = Server(folder).apply { load(File("target/classes")) }

    /**
     * 20 damage equals a player's full health, so each call kills the victim with the killer set.
     */
    private fun kill(killer: Player = alex, victim: Player = steve) = server.hit(killer, victim, 20.0)

    private fun restart(change: () -> Unit = {}): List<ItemStack> {
        server.stop()
        change()
        server = start()
        // Alex and Steve still belong to the stopped server, so new players A and B make the kill
        // whose drop shows which token was loaded.
        kill(server.join("A"), server.join("B"))
        return server.world.drops
    }

    @Test
    fun `enables, drops a token for a kill and saves it on disable`() {
        kill()
        assertEquals("Kill Token", plain(server.world.drops.single().itemMeta.name!!))
        server.stop()
        assertEquals(listOf("[KillToken] INFO: KillToken aktiviert.", "[KillToken] INFO: KillToken deaktiviert."), server.log.filter { "KillToken" in it })
        assertTrue(File(folder, "plugins/KillToken/config.yml").exists())
    }

    @Test
    fun `one token a pair within the cooldown, none without a killer`() {
        kill()
        kill(steve, alex)
        kill(alex, server.join("Notch"))
        steve.health = 0.0
        // Two drops: the first kill and the Notch kill; Steve's return kill is the same pair
        // within the cooldown, and health set to 0 has no killer.
        assertEquals(2, server.world.drops.size)
    }

    @Test
    fun `set makes the item in hand the token, also after a restart`() {
        assertEquals(listOf("set"), server.tabComplete(alex, "killtoken "))
        alex.inventory.itemInMainHand = ItemStack(Material.DIAMOND, 5)
        server.command(alex, "killtoken set")
        // Five diamonds were held, but the expected drop is one diamond with default meta.
        assertEquals(listOf(ItemStack(Material.DIAMOND)), restart())
    }

    @Test
    fun `set refuses a non-player, a wrong sub-command and an empty hand`() {
        server.command(server.console, "killtoken set")
        for (line in listOf("killtoken", "killtoken give", "killtoken set")) server.command(alex, line)
        val usage = "Alex sees: Verwendung: /killtoken set"
        val hand = "Alex sees: Du musst ein Item in der Hand halten."
        // The console reply has no sees prefix; no argument and give each get the usage text, and
        // set with Alex's empty hand gets the hand message.
        assertEquals(listOf("Nur Spieler können diesen Befehl verwenden.", usage, usage, hand), server.log.takeLast(4))
    }

    @Test
    fun `an unreadable token keeps the default`() {
        // The test expects an unparsable value to log a warning and leave the nether star default.
        val drops = restart { File(folder, "plugins/KillToken/config.yml").writeText("token-item: '%%%'") }
        assertTrue(server.log.any { it.startsWith("[KillToken] WARNING") })
        assertEquals(Material.NETHER_STAR, drops.single().type)
    }
}
