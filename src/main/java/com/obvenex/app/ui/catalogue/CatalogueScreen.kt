/*
 * Renders the catalogue as one scrolling list: a header item with the title and, unless the
 * repository reports a successful load, a short status note, followed by one tappable row per
 * product. CatalogueScreen collects the view model's products as state so the list redraws when
 * that flow emits, and reads loadStatus as it composes. Each ProductRow decodes its own thumbnail
 * from a base64 string and hands taps back to the caller's onProductTap with the product it shows.
 */
package com.obvenex.app.ui.catalogue

import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.obvenex.app.R
import com.obvenex.app.data.catalogue.CatalogueRepository
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/** The Catalogue tab: where the list came from, then one row a product. */
@Composable
fun CatalogueScreen(onProductTap: (Product) -> Unit, vm: CatalogueViewModel = hiltViewModel()) {
    val products by vm.products.collectAsState()
    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            Text(stringResource(R.string.pb_cat_title), color = textPrimary, style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Medium, modifier = Modifier.padding(top = 16.dp))
            // This when is an expression with no else branch, so adding a LoadStatus case fails to
            // compile until it gets a message here. Loaded maps to null, which hides the note.
            val status = when (vm.loadStatus) {
                is CatalogueRepository.LoadStatus.Loaded -> null
                CatalogueRepository.LoadStatus.NoJsonInAssets -> R.string.pb_cat_no_json
                CatalogueRepository.LoadStatus.EmptyFile -> R.string.pb_cat_empty
                is CatalogueRepository.LoadStatus.ParseError -> R.string.pb_cat_parse_error
            }
            status?.let { Text(stringResource(it), color = textTertiary, style = MaterialTheme.typography.bodySmall) }
        }
        // Keying by id keeps each row's remembered bitmap with its product when the list changes
        // order. Ids must be unique, or LazyColumn throws on the duplicate key.
        items(products, key = { it.id }) { product -> ProductRow(product) { onProductTap(product) } }
    }
}

@Composable
private fun ProductRow(product: Product, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(surfaceWhite).clickable(onClick = onClick).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Keyed on photoBase64, so decoding runs again only when that string changes, not on every
        // recomposition.
        val photo = remember(product.photoBase64) {
            runCatching {
                // substringAfter returns the whole string when "base64," is absent, so
                // "data:image/png;base64,AAAA" and a bare "AAAA" decode the same payload.
                val bytes = Base64.decode(product.photoBase64.substringAfter("base64,"), Base64.DEFAULT)
                // decodeByteArray yields null for bytes that are not an image, and runCatching
                // turns a malformed base64 exception into null as well, so a bad photo just leaves
                // the box empty.
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
            }.getOrNull()
        }
        // The grey box is drawn even when there is no photo, so every row keeps the same 48dp slot
        // and text alignment.
        Box(Modifier.size(48.dp).clip(RoundedCornerShape(8.dp)).background(fieldGrey)) {
            photo?.let { Image(it, contentDescription = product.name, Modifier.size(48.dp)) }
        }
        Column(Modifier.weight(1f).padding(start = 12.dp)) {
            Text(product.name, color = textPrimary, fontWeight = FontWeight.Medium)
            Text("${stringResource(R.string.pb_catalogue_currency_prefix)} ${product.priceInr}", color = textTertiary,
                style = MaterialTheme.typography.bodySmall)
        }
    }
}
