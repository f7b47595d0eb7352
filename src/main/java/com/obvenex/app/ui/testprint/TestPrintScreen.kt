/*
 * Draws the printer test screen from a connection flag and seven callbacks, and holds no state of
 * its own. A top bar holds the back button and a centred title. Below it, a scrolling column shows
 * a connection card and five test rows. Card is the shared white rounded row, clickable only when
 * it is given a handler. TestRow fills a Card with a title, a subtitle, an optional recommended
 * tag and an orange Run button, and only that button starts the test.
 */
package com.obvenex.app.ui.testprint

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvenex.app.R
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.canvasGrey
import com.obvenex.app.ui.theme.statusGreen
import com.obvenex.app.ui.theme.statusRed
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import com.obvenex.app.ui.theme.textTertiary

/** Printer diagnostics: the connection row and the five test jobs, each with its Run button. */
@Composable
fun TestPrintScreen(
    isConnected: Boolean,
    onBack: () -> Unit,
    onSelfTest: () -> Unit,
    onFeed: () -> Unit,
    onTestText: () -> Unit,
    onFullTest: () -> Unit,
    onHeadLineTest: () -> Unit,
    onConnectPrinter: () -> Unit,
) {
    // Scaffold passes the top bar's height in as inner padding, and the column applies it first so
    // its content starts below the bar.
    Scaffold(
        topBar = {
            Row(
                modifier = Modifier.fillMaxWidth().background(surfaceWhite).padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onBack, content = lambda1)
                // The weighted box takes all the width between the back button and the spacer, and
                // the title is centred in that gap.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    Text(stringResource(R.string.pb_tp_header), fontWeight = FontWeight.Medium, color = textPrimary, style = MaterialTheme.typography.titleMedium)
                }
                // The 48 dp spacer mirrors the back button's width, so the title sits in the
                // middle of the whole bar.
                Spacer(Modifier.width(48.dp))
            }
        },
        containerColor = canvasGrey,
    ) { inner ->
        Column(
            modifier = Modifier.padding(inner).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Passing null when connected leaves the card without a click handler, so only a
            // disconnected card reacts to a tap, and that tap calls onConnectPrinter.
            Card(if (isConnected) null else onConnectPrinter) {
                Column(Modifier.weight(1f)) {
                    Text(
                        stringResource(if (isConnected) R.string.pb_tp_connected else R.string.pb_tp_not_connected),
                        color = if (isConnected) statusGreen else statusRed, fontWeight = FontWeight.Medium,
                    )
                    // The tap hint shows only while disconnected, the one state in which the card
                    // responds to a tap.
                    if (!isConnected) Text(stringResource(R.string.pb_tp_tap), color = textTertiary, style = MaterialTheme.typography.bodySmall)
                }
            }
            Text(stringResource(R.string.pb_tp_diagnostics), color = textTertiary, style = MaterialTheme.typography.labelMedium)
            Text(stringResource(R.string.pb_tp_verify), color = textTertiary, style = MaterialTheme.typography.bodySmall)
            // Only the self test passes recommended = true, which adds the orange tag under its
            // subtitle.
            TestRow(R.string.pb_tp_selftest, R.string.pb_tp_selftest_sub, onSelfTest, recommended = true)
            TestRow(R.string.pb_tp_feed, R.string.pb_tp_feed_sub, onFeed)
            TestRow(R.string.pb_tp_testtext, R.string.pb_tp_testtext_sub, onTestText)
            TestRow(R.string.pb_tp_fulltest, R.string.pb_tp_fulltest_sub, onFullTest)
            TestRow(R.string.pb_tp_headline, R.string.pb_tp_headline_sub, onHeadLineTest)
        }
    }
}

/**
 * The content runs in RowScope so callers can weight children side by side. clickable comes after
 * clip, so the ripple keeps the rounded corners, and before padding, so the padded area also takes
 * the tap.
 */
@Composable
private fun Card(onClick: (() -> Unit)?, content: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(surfaceWhite)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

@Composable
private fun TestRow(title: Int, subtitle: Int, onRun: () -> Unit, recommended: Boolean = false) {
    // This card gets no handler, so tapping the row body does nothing and only the Run box starts
    // the test.
    Card(null) {
        Column(Modifier.weight(1f)) {
            Text(stringResource(title), color = textPrimary, fontWeight = FontWeight.Medium)
            Text(stringResource(subtitle), color = textTertiary, style = MaterialTheme.typography.bodySmall)
            if (recommended) Text(stringResource(R.string.pb_tp_recommended), color = brandOrange, style = MaterialTheme.typography.labelSmall)
        }
        // Clip before background and clickable makes the fill and ripple follow the 8 dp corners,
        // and the padding added last enlarges the tappable area.
        Box(
            Modifier.clip(RoundedCornerShape(8.dp)).background(brandOrange).clickable(onClick = onRun).padding(horizontal = 16.dp, vertical = 8.dp),
        ) { Text(stringResource(R.string.pb_tp_run), color = surfaceWhite, fontWeight = FontWeight.Medium) }
    }
}
