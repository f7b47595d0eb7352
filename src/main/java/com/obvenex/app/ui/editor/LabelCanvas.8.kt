/*
 * Draws two kinds of label element on the editor canvas: 2D codes and images. RenderQrCode maps
 * the element's code type to a ZXing format and builds a square bitmap, which is cached until its
 * inputs change. RenderImage draws a bundled sticker icon when the key matches one, and otherwise
 * loads a gallery photo and applies a contrast/brightness color matrix. Both fall back to text
 * placeholders when there is nothing to draw.
 */
package com.obvenex.app.ui.editor

import android.net.Uri
import android.provider.MediaStore
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.obvenex.app.ui.editor2.inspector.StickerLibraryData
import com.obvenex.app.ui.model.Code2DType

/**
 * Draws a 2D code element centred and fitted to its box, or a red error text when no bitmap could
 * be made.
 */
@Composable
private fun RenderQrCode(code: LabelElement.QrCode) {
    val density = LocalDensity.current
    // Bitmap edge length in pixels, never below 40.
    val sizePx = with(density) {
        (minOf(code.widthMm, code.heightMm) * 8f).toDp().toPx().toInt().coerceAtLeast(40)
    }

    val barcodeFormat = when (code.code2DType) {
        Code2DType.QR_CODE -> BarcodeFormat.QR_CODE
        Code2DType.DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
        Code2DType.PDF_417 -> BarcodeFormat.PDF_417
        Code2DType.AZTEC -> BarcodeFormat.AZTEC
    }

    // The bitmap is cached on data, error correction, type and size, so it is rebuilt only when
    // one of these changes. Any exception from generation becomes null, which shows the error
    // text.
    val bitmap = remember(code.data, code.errorCorrection, code.code2DType, sizePx) {
        runCatching {
            generateBitmap(code.data, barcodeFormat, sizePx, sizePx, code.errorCorrection)
        }.getOrNull()
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        if (bitmap != null) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "QR code",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        } else {
            Text(
                text = "QR data empty or invalid",
                color = Color(0xFFEF4444),
                style = TextStyle(fontSize = 8f.sp(density)),
            )
        }
    }
}

/**
 * Image element renderer. Two paths:
 *   1. **Sticker** — `stickerKey != null`. Looks up the bundled vector
 *      `ImageVector` from StickerLibraryData and renders it via Compose's
 *      built-in `Icon`, tinted black.
 *   2. **Photo from gallery** — falls back to the raw Bitmap loader for
 *      user-picked photos, with a contrast/brightness ColorMatrix pass.
 */
@Composable
private fun RenderImage(image: LabelElement.Image, stickerKey: String?) {
    // The key is matched against every category in turn, and the first hit wins. A non-null key
    // with no match falls through to the photo path.
    val sticker = if (stickerKey == null) null
    else StickerLibraryData.byCategory.values.asSequence().flatten()
        .firstOrNull { it.info.assetKey == stickerKey }

    if (sticker != null) {
        Box(
            modifier = Modifier.fillMaxSize().padding(2.dp),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = sticker.icon,
                contentDescription = sticker.info.label,
                modifier = Modifier.fillMaxSize(),
                tint = Color.Black,
            )
        }
        // The return keeps the photo path from running when a sticker was drawn.
        return
    }

    if (image.uri.isBlank()) {
        EmptyImagePlaceholder("tap, then pick image from inspector")
        return
    }
    val context = LocalContext.current
    // Decoding is cached on the URI alone. A failed load gives null and shows the "image not
    // found" placeholder.
    val bitmap = remember(image.uri) {
        runCatching {
            @Suppress("DEPRECATION")
            MediaStore.Images.Media.getBitmap(context.contentResolver, Uri.parse(image.uri))
        }.getOrNull()
    }
    if (bitmap == null) {
        EmptyImagePlaceholder("image not found")
        return
    }
    // Both values are clamped to 0..100. Contrast becomes 0..1, and brightness becomes an offset
    // of -50..+50.
    val contrast = image.contrast.coerceIn(0, 100) / 100f
    val brightness = image.brightness.coerceIn(0, 100) - 50 // -50..+50
    // RGB gain is 0.5 + 1.5 × contrast, giving 0.5..2.0. The offset 128 × (1 − gain) keeps
    // mid-grey at 128, and brightness adds 2.55 × offset, up to ±127.5. For example, contrast 50
    // gives gain 1.25 and offset −32, so 128 still maps to 128. Alpha is left unchanged.
    val colorMatrix = ColorMatrix(
        floatArrayOf(
            0.5f + contrast * 1.5f, 0f, 0f, 0f, brightness * 2.55f + 128f * (1f - (0.5f + contrast * 1.5f)),
            0f, 0.5f + contrast * 1.5f, 0f, 0f, brightness * 2.55f + 128f * (1f - (0.5f + contrast * 1.5f)),
            0f, 0f, 0.5f + contrast * 1.5f, 0f, brightness * 2.55f + 128f * (1f - (0.5f + contrast * 1.5f)),
            0f, 0f, 0f, 1f, 0f,
        )
    )
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = "user image",
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Fit,
        colorFilter = ColorFilter.colorMatrix(colorMatrix),
    )
}
