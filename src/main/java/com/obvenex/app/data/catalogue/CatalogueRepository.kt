/*
 * Builds the product list once, at construction, from a JSON array in the app's assets. It falls
 * back to the preloaded products when no file is found, the file is blank, parsing fails or the
 * array is empty. loadInitial picks a file through readBestJsonFromAssets and parses it with
 * parseJson, recording each outcome in loadStatus. The result is exposed as a StateFlow, and
 * nothing here emits a later value.
 */
package com.obvenex.app.data.catalogue

import android.content.Context
import com.obvenex.app.ui.catalogue.PreloadedProducts
import com.obvenex.app.ui.catalogue.Product
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray

@Singleton
class CatalogueRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /** Where the products list came from and how many products it has. */
    sealed class LoadStatus {
        data class Loaded(val filename: String, val count: Int) : LoadStatus()
        object NoJsonInAssets                                   : LoadStatus()
        data class ParseError(val filename: String, val message: String) : LoadStatus()
        object EmptyFile                                        : LoadStatus()
    }

    /**
     * This must be declared before _products, because property initializers run in order. The
     * default is set first and loadInitial then overwrites it. If the order were reversed, this
     * default would erase the real status.
     */
    private var _loadStatus: LoadStatus = LoadStatus.NoJsonInAssets
    val loadStatus: LoadStatus get() = _loadStatus

    private val _products   = MutableStateFlow(loadInitial())
    val products: StateFlow<List<Product>> = _products.asStateFlow()

    private fun loadInitial(): List<Product> {
        val candidates = readBestJsonFromAssets()
        if (candidates == null) {
            _loadStatus = LoadStatus.NoJsonInAssets
            return PreloadedProducts.all
        }
        val (filename, text) = candidates
        if (text.isBlank()) {
            _loadStatus = LoadStatus.EmptyFile
            return PreloadedProducts.all
        }
        // For example, an array of three objects in catalogue.json becomes
        // Loaded("catalogue.json", 3). An array with no entries counts as EmptyFile, and any
        // thrown exception becomes ParseError with its message or "unknown".
        return runCatching { parseJson(text) }
            .fold(
                onSuccess = {
                    if (it.isEmpty()) {
                        _loadStatus = LoadStatus.EmptyFile
                        PreloadedProducts.all
                    } else {
                        _loadStatus = LoadStatus.Loaded(filename, it.size)
                        it
                    }
                },
                onFailure = {
                    _loadStatus = LoadStatus.ParseError(filename, it.message ?: "unknown")
                    PreloadedProducts.all
                }
            )
    }

    /**
     * Tries the canonical ``catalogue.json`` first, then falls back to the first
     * ``*.json`` file under ``assets/`` (in listing order).
     */
    private fun readBestJsonFromAssets(): Pair<String, String>? = runCatching {
        context.assets.open("catalogue.json").use { s ->
            "catalogue.json" to s.bufferedReader().readText()
        }
    }.getOrElse {
        // The return null exits the whole function when no asset name ends in .json in any case. A
        // failure while listing or opening also yields null.
        runCatching {
            val first = context.assets.list("")?.firstOrNull { it.endsWith(".json", ignoreCase = true) }
                ?: return null
            context.assets.open(first).use { s -> first to s.bufferedReader().readText() }
        }.getOrNull()
    }

    private fun parseJson(text: String): List<Product> {
        // Strip a leading byte-order mark.
        val clean = if (text.isNotEmpty() && text[0] == '\uFEFF') text.substring(1) else text
        // This throws when the text is not a JSON array, and getJSONObject throws on any
        // non-object element. Both cases end as ParseError.
        val arr = JSONArray(clean)
        val out = mutableListOf<Product>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            out.add(
                Product(
                    id          = o.optString("id"),
                    name        = o.optString("name"),
                    priceInr    = o.optInt("priceInr", 0),
                    photoBase64 = o.optString("photoBase64", "")
                )
            )
        }
        return out
    }

}
