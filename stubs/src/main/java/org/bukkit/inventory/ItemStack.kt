// Stand-in for the Paper server, which no reachable registry serves.
package org.bukkit.inventory

import net.kyori.adventure.text.Component
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer
import org.bukkit.Material
import org.yaml.snakeyaml.Yaml

data class ItemMeta(var name: Component? = null, var lore: List<Component>? = null) {
    fun displayName(name: Component?) {
        this.name = name
    }

    fun lore(lore: List<Component>?) {
        this.lore = lore
    }
}

data class ItemStack(val type: Material, var amount: Int = 1, private var meta: ItemMeta = ItemMeta()) {
    var itemMeta: ItemMeta
        get() = meta.copy()
        set(value) {
            meta = value.copy()
        }

    fun clone() = copy()

    /**
     * Writes YAML text instead of the NBT bytes Paper produces, so items serialized by a real
     * server don't load here.
     */
    fun serializeAsBytes() = Yaml().dump(listOf(type.name, amount, meta.name?.let(json::serialize), meta.lore?.map(json::serialize))).toByteArray()

    companion object {
        private val json = GsonComponentSerializer.gson()

        fun deserializeBytes(bytes: ByteArray): ItemStack {
            val (type, amount, name, lore) = Yaml().load<List<Any?>>(String(bytes))
            val meta = ItemMeta((name as String?)?.let(json::deserialize), (lore as List<*>?)?.map { json.deserialize(it as String) })
            return ItemStack(Material.valueOf(type as String), amount as Int, meta)
        }
    }
}

class PlayerInventory {
    var itemInMainHand = ItemStack(Material.AIR)
}
