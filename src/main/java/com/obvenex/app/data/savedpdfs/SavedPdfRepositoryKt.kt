/*
 * Converts per-page crop boxes to and from the JSON string kept in cropsJson. Each page index
 * becomes a key holding the box edges as l, t, r and b numbers. jsonToCrops reads exactly the
 * shape that cropsToJson writes.
 */
@file:JvmName("SavedPdfRepositoryKt")

package com.obvenex.app.data.savedpdfs

import org.json.JSONObject

/**
 * Crop-map serialization: `{"0": {"l":..., "t":..., "r":..., "b":...}, "1": ...}`.
 * We only store the (PageIndex → NormBox) part.
 */

fun cropsToJson(map: Map<Int, NormBox>): String {
    // An empty map gives "{}", which jsonToCrops turns back into an empty map without parsing.
    if (map.isEmpty()) return "{}"
    val obj = JSONObject()
    map.forEach { (index, box) ->
        obj.put(index.toString(), JSONObject().apply {
            // Float edges are widened to double here and narrowed on reading, so 0.25f comes back
            // as 0.25f.
            put("l", box.left.toDouble()); put("t", box.top.toDouble()); put("r", box.right.toDouble()); put("b", box.bottom.toDouble())
        })
    }
    return obj.toString()
}

fun jsonToCrops(json: String): Map<Int, NormBox> {
    if (json.isBlank() || json == "{}") return emptyMap()
    // Malformed JSON or a missing edge drops the whole map to empty instead of returning a partial
    // result.
    return runCatching {
        val obj = JSONObject(json)
        val out = mutableMapOf<Int, NormBox>()
        obj.keys().forEach { key ->
            val index = key.toIntOrNull() ?: return@forEach
            val box = obj.getJSONObject(key)
            out[index] = NormBox(
                left = box.getDouble("l").toFloat(),
                top = box.getDouble("t").toFloat(),
                right = box.getDouble("r").toFloat(),
                bottom = box.getDouble("b").toFloat()
            )
        }
        out
    }.getOrDefault(emptyMap())
}
