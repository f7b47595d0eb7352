package com.obvenex.app.ui.catalogue

import android.net.Uri
import android.util.Base64
import com.obvenex.app.ui.editor.LabelElement
import com.obvenex.app.ui.editor.TextAlign
import java.io.File
import java.security.MessageDigest

object PreloadedProducts {
    // Each preloaded product renders a default label (image top + name + price when a photo
    // is attached, or text-only name + price when none is available).
    val all: List<Product> = listOf(
        Product(id = "p001", name = "Sample Product 1", priceInr = 100),
        Product(id = "p002", name = "Sample Product 2", priceInr = 200),
        Product(id = "p003", name = "Sample Product 3", priceInr = 300),
        Product(id = "p004", name = "Sample Product 4", priceInr = 400)
    )

    /**
     * Default label generated from a product on a 75 x 125 mm canvas with a 4 mm border: image
     * (if available) over 55% of the usable height with a centered name + price text below, or
     * two centered text lines when no photo exists.
     */
    fun templateFor(product: Product): List<LabelElement> {
        // A blank or empty photo string gives the text-only layout.
        val hasPhoto = product.photoBase64.isNotBlank()
        val priceText = "Rs ${product.priceInr}"
        // The 4 mm border applies on both sides, so the usable area is 67 x 117 mm.
        val margin = 4.0f * 2f
        val safeWidth = 75.0f - margin
        val safeHeight = 125.0f - margin

        val labels = mutableListOf<LabelElement>()
        if (hasPhoto) {
            // 117 × 0.55 = 64.35 mm, so the photo ends at 68.35 mm from the top.
            val photoHeight = safeHeight * 0.55f
            labels += LabelElement.Image(
                xMm = 4.0f,
                yMm = 4.0f,
                widthMm = safeWidth,
                heightMm = photoHeight,
                uri = photoUri(product.photoBase64)
            )
            // The name starts at 117 × 0.58 + 4 = 71.86 mm, about 3.5 mm below the photo.
            labels += LabelElement.Text(
                xMm = 4.0f,
                yMm = safeHeight * 0.58f + 4.0f,
                widthMm = safeWidth,
                heightMm = 14.0f,
                text = product.name,
                fontSizePt = 14,
                bold = true,
                align = TextAlign.Center
            )
            // The price starts 18 mm below the name, which leaves 4 mm after the name's 14 mm box.
            // It ends at 103.86 mm, inside the 121 mm limit.
            labels += LabelElement.Text(
                xMm = 4.0f,
                yMm = safeHeight * 0.58f + 4.0f + 18.0f,
                widthMm = safeWidth,
                heightMm = 14.0f,
                text = priceText,
                fontSizePt = 20,
                bold = true,
                align = TextAlign.Center
            )
        } else {
            labels += LabelElement.Text(
                xMm = 4.0f,
                yMm = 125.0f / 2f - 18.0f,
                widthMm = safeWidth,
                heightMm = 16.0f,
                text = product.name,
                fontSizePt = 16,
                bold = true,
                align = TextAlign.Center
            )
            // The price starts at 66.5 mm, 6 mm below the name.
            labels += LabelElement.Text(
                xMm = 4.0f,
                yMm = 125.0f / 2f + 4.0f,
                widthMm = safeWidth,
                heightMm = 16.0f,
                text = priceText,
                fontSizePt = 22,
                bold = true,
                align = TextAlign.Center
            )
        }
        return labels
    }

    /**
     * Image elements load their picture from a URI, so the decoded photo goes to a file named after
     * its content in java.io.tmpdir (the app's cache directory on Android) and its file URI is used.
     */
    private fun photoUri(photoBase64: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(photoBase64.toByteArray())
        val name = digest.joinToString("") { "%02x".format(it) }
        val file = File(System.getProperty("java.io.tmpdir"), "product_$name.img")
        val bytes = Base64.decode(photoBase64.substringAfter("base64,"), Base64.DEFAULT)
        if (!file.exists() || file.length() != bytes.size.toLong()) file.writeBytes(bytes)
        return Uri.fromFile(file).toString()
    }
}
