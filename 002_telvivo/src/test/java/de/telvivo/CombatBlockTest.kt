/*
 * Tests the combat plugin on the stub server: a hit puts attacker and victim in combat, a
 * per-second countdown in the action bar ends it, and while in combat commands are refused and
 * quitting counts as a death. log() first ticks 20 scheduler ticks per second, then returns and
 * clears the console, so each assertion sees only its own step's lines; enabled keeps the startup
 * line read at construction.
 */
package de.telvivo

import java.io.File
import java.nio.file.Files
import org.bukkit.Server
import org.bukkit.entity.Entity
import org.bukkit.entity.Projectile
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class CombatBlockTest {
    private val folder = Files.createTempDirectory("server").toFile()
    private var server = start()
    private val alex = server.join("Alex")
    private val steve = server.join("Steve")
    private val enabled = log()
    /**
     * Both players get this line on any hit between them, whichever one attacks.
     */
    private val entered = setOf("Steve sees: Du bist jetzt im Combat!", "Alex sees: Du bist jetzt im Combat!")

    private fun start() = Server(folder).apply { load(File("target/classes")) }

    // Console lines since the last call, the given seconds later
    private fun log(seconds: Int = 0) = server.tick(20 * seconds).let { server.log.toSet() }.also { server.log.clear() }

    @Test
    fun `enable writes the config, disable stops the ticker`() {
        assertEquals(setOf("[CombatBlock] INFO: CombatBlock v1.0 enabled!"), enabled)
        assertTrue(File(folder, "plugins/CombatBlock/config.yml").readText().startsWith("combat-time: 20"))
        server.hit(alex, steve, 1.0)
        log()
        server.stop()
        // A second of ticks after disable yields only the disable line, so no countdown task is
        // still scheduled.
        assertEquals(setOf("[CombatBlock] INFO: CombatBlock disabled!"), log(1))
    }

    @Test
    fun `a hit puts both in combat, a new hit resets it, the countdown ends it`() {
        server.hit(alex, steve, 1.0)
        assertEquals(entered, log())
        // One second after the hit the countdown from 20 shows 19 for both.
        assertEquals(setOf("Steve's action bar: Combat: 19", "Alex's action bar: Combat: 19"), log(1))
        server.hit(steve, alex, 1.0)
        // Steve's hit one second in restarts the count at 20, so 19 seconds later Alex still shows
        // 1 instead of having left combat.
        assertTrue("Alex's action bar: Combat: 1" in log(19))
        // An empty action bar clears the display once combat ends.
        assertTrue(log(1).containsAll(listOf("Alex's action bar: ", "Alex sees: Du bist nicht mehr im Combat.")))
    }

    @Test
    fun `no combat for zero damage, hitting yourself or a hit by no player`() {
        server.hit(alex, steve, 0.0)
        // A projectile counts as hit by its shooter, so Alex shooting himself is ignored, as is an
        // entity with no player behind it.
        server.hit(Projectile(alex), alex, 1.0)
        server.hit(Entity(), alex, 1.0)
        assertEquals(setOf<String>(), log())
        server.hit(Projectile(alex), steve, 1.0)
        assertEquals(entered, log())
    }

    @Test
    fun `in combat commands are blocked and quitting kills`() {
        server.command(steve, "spawn")
        server.quit(server.join("Notch"))
        // Out of combat the command reaches lookup and fails as unknown, and Notch quitting out of
        // combat leaves no line.
        assertEquals(setOf("Steve sees: Unknown command."), log())
        server.hit(alex, steve, 1.0)
        server.command(steve, "spawn")
        server.quit(steve)
        val blocked = "Steve sees: Du kannst keine Commands verwenden, solange du im Combat bist!"
        // The quitting player dies with Alex named as killer, and the broadcast death message
        // reaches Alex.
        assertTrue(log().containsAll(listOf(blocked, "Alex sees: Steve was slain by Alex while combat logging.")))
    }

    @Test
    fun `a death ends combat and forgets the attacker`() {
        server.hit(alex, steve, 20.0)
        server.hit(steve, alex, 1.0)
        server.quit(steve)
        // 20 damage kills Steve and ends his combat, so his return hit puts him in combat a second
        // time.
        assertEquals(2, server.log.count { it == "Steve sees: Du bist jetzt im Combat!" })
        // After the death Alex is no longer remembered as Steve's attacker, so the combat-log
        // message names Unknown.
        assertTrue("Steve was slain by Unknown while combat logging." in log())
    }

    @Test
    fun `a changed config is kept and used`() {
        server.stop()
        File(folder, "plugins/CombatBlock/config.yml").writeText("combat-time: 2\ncombat-display: 'Noch {time}'")
        server = start()
        server.hit(server.join("A"), server.join("B"), 1.0)
        // With combat-time 2 the first second leaves 1, filled into the {time} placeholder of the
        // custom text.
        assertTrue("A's action bar: Noch 1" in log(1))
        assertTrue("A sees: Du bist nicht mehr im Combat." in log(1))
    }
}
