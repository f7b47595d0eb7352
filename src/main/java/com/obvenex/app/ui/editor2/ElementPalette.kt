/*
 * Renders a two-page, swipeable palette of element tiles and reports which tile the user taps.
 * Each tile is described by a TileSpec in the PAGE1 or PAGE2 list. ElementPalette picks the list
 * for the visible page, splits it into rows of five, pads short rows with spacers and draws each
 * tile through PaletteTileButton. A tap passes that tile's PaletteTile value to onTilePicked. A
 * row of dots below the pager follows pagerState.currentPage.
 */
package com.obvenex.app.ui.editor2

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.GridOn
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Numbers
import androidx.compose.material.icons.filled.Pentagon
import androidx.compose.material.icons.filled.QrCode2
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.TableChart
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material.icons.outlined.CropSquare
import androidx.compose.material.icons.outlined.QrCodeScanner
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obvenex.app.R
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/**
 * Tiles are shown in list order, left to right and then top to bottom. Ten entries at five per row
 * fill exactly two full rows on the first page.
 */
private val PAGE1 = listOf(
    TileSpec(PaletteTile.Text, R.string.pb_pal_text, Icons.Filled.TextFields),
    TileSpec(PaletteTile.Barcode, R.string.pb_pal_barcode, Icons.Outlined.QrCodeScanner),
    TileSpec(PaletteTile.QrCode, R.string.pb_pal_qrcode, Icons.Filled.QrCode2),
    TileSpec(PaletteTile.Serial, R.string.pb_pal_serial, Icons.Filled.Numbers),
    TileSpec(PaletteTile.Date, R.string.pb_pal_date, Icons.Filled.CalendarToday),
    TileSpec(PaletteTile.Shape, R.string.pb_pal_shape, Icons.Filled.Pentagon),
    TileSpec(PaletteTile.Line, R.string.pb_pal_line, Icons.Filled.Remove),
    TileSpec(PaletteTile.Excel, R.string.pb_pal_excel, Icons.Filled.TableChart),
    TileSpec(PaletteTile.Sticker, R.string.pb_pal_sticker, Icons.Filled.Star),
    TileSpec(PaletteTile.Album, R.string.pb_pal_album, Icons.Filled.Image),
)

/**
 * With only two entries, this page's single row gets three trailing spacers so its tiles keep the
 * same width as those on the first page.
 */
private val PAGE2 = listOf(
    TileSpec(PaletteTile.Border, R.string.pb_pal_border, Icons.Outlined.CropSquare),
    TileSpec(PaletteTile.Table, R.string.pb_pal_table, Icons.Filled.GridOn),
)

/**
 * 元素栏：横向分页（HorizontalPager），每行 5 列。
 * 共 2 页，靠 dot 指示器提示当前页（当前页为深色）。
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ElementPalette(
    onTilePicked: (PaletteTile) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The page count is fixed at 2, and the dot loop below also repeats twice. Adding a third tile
    // list means changing both counts and the page-to-list choice inside the pager.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { 2 })
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
    ) {
        // Only page 0 maps to PAGE1; every other page index gets PAGE2.
        HorizontalPager(state = pagerState) { page ->
            val src = if (page == 0) PAGE1 else PAGE2
            // 每行 5 格；不足时显示占位空白以保持排版
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // chunked(5) turns the 10 PAGE1 tiles into rows of [5, 5] and the 2 PAGE2 tiles
                // into [2]. An empty list would produce no rows at all.
                src.chunked(5).forEach { rowTiles ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Each tile takes weight 1, so a full row splits its width into five equal
                        // columns after the four 6dp gaps.
                        rowTiles.forEach { spec ->
                            PaletteTileButton(
                                spec = spec,
                                modifier = Modifier.weight(1f),
                                onClick = { onTilePicked(spec.tile) },
                            )
                        }
                        // 不足 5 个时补齐占位，保持列宽一致
                        repeat(5 - rowTiles.size) {
                            // For a row of 2 tiles this adds 3 spacers, bringing the total weight
                            // to 5 so the columns line up with a full row.
                            Spacer(Modifier.weight(1f))
                        }
                    }
                }
            }
        }
        // Page indicator dots — 深 = 当前页
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // Reading pagerState.currentPage inside this loop recomposes the dots whenever the
            // current page changes. The matching dot uses textPrimary, and the other uses
            // textTertiary at 40% alpha.
            repeat(2) { idx ->
                Box(
                    modifier = Modifier
                        .padding(horizontal = 3.dp)
                        .size(6.dp)
                        .clip(CircleShape)
                        .background(
                            if (idx == pagerState.currentPage) textPrimary
                            else textTertiary.copy(alpha = 0.4f),
                        ),
                )
            }
        }
    }
}

/**
 * Draws one tile as a 36dp white rounded square holding a 20dp icon, with the label below it. The
 * whole column is the tap target.
 */
@Composable
private fun PaletteTileButton(spec: TileSpec, modifier: Modifier, onClick: () -> Unit) {
    // clip comes before clickable so the press feedback stays inside the 10dp rounded corners.
    // padding comes after it so the padded area also counts as part of the tap target.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(surfaceWhite),
            contentAlignment = Alignment.Center,
        ) {
            // The label string is also used as the icon's content description, so accessibility
            // services read the same text that appears under the icon.
            Icon(spec.icon, contentDescription = stringResource(spec.labelRes), modifier = Modifier.size(20.dp), tint = textPrimary)
        }
        Spacer(Modifier.height(4.dp))
        Text(text = stringResource(spec.labelRes), color = textPrimary, style = MaterialTheme.typography.bodySmall)
    }
}
