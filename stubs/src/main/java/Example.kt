// The example: plays the server's part for the plug-in jars in its arguments, with the stand-in in stubs/.
import java.io.File
import java.nio.file.Files
import org.bukkit.Material
import org.bukkit.Server
import org.bukkit.plain
import org.bukkit.entity.Projectile
import org.bukkit.inventory.ItemStack

fun main(args: Array<String>) {
    val server = Server(Files.createTempDirectory("server").toFile())
    args.forEach { server.load(File(it)) }
    val (alex, steve) = listOf("Alex", "Steve").map(server::join)
    server.hit(alex, steve, 20.0)
    server.world.drops.forEach { println("Dropped: ${it.type} ${plain(it.itemMeta.name!!)}") }
    server.command(alex, "killtoken set")
    server.tick(20 * 20)
    println("-- 20 s later Alex sets diamonds as token, is shot by Steve, quits")
    alex.inventory.itemInMainHand = ItemStack(Material.DIAMOND, 5)
    server.command(alex, "killtoken set")
    server.hit(Projectile(steve), alex, 2.0)
    server.quit(alex)
    server.stop()
}
