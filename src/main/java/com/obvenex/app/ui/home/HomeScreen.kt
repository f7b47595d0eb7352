package com.obvenex.app.ui.home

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bluetooth
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvenex.app.R
import com.obvenex.app.ui.theme.StatusGreen
import com.obvenex.app.ui.theme.StatusRed
import com.obvenex.app.ui.theme.TileNewLabelCoral
import com.obvenex.app.ui.theme.TilePdfBlue
import com.obvenex.app.ui.theme.TilePictureGreen
import com.obvenex.app.ui.theme.TileTestPurple
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/** The Home tab: the printer status row and the four print tiles. */
@Composable
fun HomeScreen(
    onOpenPdf: () -> Unit,
    onPrintPicture: () -> Unit,
    onNewLabel: () -> Unit,
    onTestPrint: () -> Unit,
    printerConnected: Boolean,
    onOpenDeviceList: () -> Unit,
) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(stringResource(R.string.app_name), color = textPrimary, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Medium)
        Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(surfaceWhite)
                .clickable(onClick = onOpenDeviceList).padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val color = if (printerConnected) StatusGreen else StatusRed
            Icon(Icons.Filled.Bluetooth, contentDescription = null, tint = color)
            Box(Modifier.padding(horizontal = 8.dp).size(8.dp).clip(CircleShape).background(color))
            Text(
                stringResource(if (printerConnected) R.string.pb_status_connected else R.string.pb_status_not_connected),
                color = textPrimary, modifier = Modifier.weight(1f),
            )
            Icon(Icons.Filled.ChevronRight, contentDescription = null, tint = textTertiary)
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            HomeTile(stringResource(R.string.pb_home_open_pdf), TilePdfBlue, HomeTileIcon.Pdf, onOpenPdf, Modifier.weight(1f))
            HomeTile(stringResource(R.string.pb_home_print_picture), TilePictureGreen, HomeTileIcon.Picture, onPrintPicture, Modifier.weight(1f))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            HomeTile(stringResource(R.string.pb_home_new_label), TileNewLabelCoral, HomeTileIcon.NewLabel, onNewLabel, Modifier.weight(1f))
            HomeTile(stringResource(R.string.pb_home_test_print), TileTestPurple, HomeTileIcon.TestPrint, onTestPrint, Modifier.weight(1f))
        }
    }
}
