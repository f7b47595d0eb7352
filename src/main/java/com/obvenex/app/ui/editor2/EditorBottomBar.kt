/*
 * Draws an editor's bottom action bar: a hairline above one row holding Save and History text
 * links, a copies stepper, and a Print pill at the right edge. It keeps no state of its own, and
 * every tap goes to a lambda supplied by the caller. The caller owns the count and must pass the
 * value from onCopiesChange back in as copies, or the stepper will not move.
 */
package com.obvenex.app.ui.editor2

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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvenex.app.R
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.fieldGrey
import com.obvenex.app.ui.theme.strokeGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textPrimary
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost

@Composable
fun EditorBottomBar(
    copies: Int,
    onCopiesChange: (Int) -> Unit,
    onSave: () -> Unit,
    onPrint: () -> Unit,
    onHistory: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier goes only on the outer Column, and fillMaxWidth is added after it, so
    // the bar spans the available width.
    Column(modifier.fillMaxWidth()) {
        // A 0.5 dp hairline separates the bar from the content above it.
        Box(
            Modifier
                .fillMaxWidth()
                .height(0.5.dp)
                .background(strokeGrey)
        )
        // spacedBy(8.dp) also puts space on both sides of the weighted Spacer, so the stepper and
        // the Print pill stay at least 16 dp apart.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(surfaceWhite)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Save as text link
            Text(
                stringResource(R.string.pb_ed_save),
                color = textPrimary,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier
                    .clickable(onClick = onSave)
                    .padding(horizontal = 8.dp, vertical = 6.dp),
            )
            // History as text link, beside Save (no side padding, so the bar still fits a 320 dp screen)
            Text(
                "History",
                color = textPrimary,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier
                    .clickable(onClick = onHistory)
                    .padding(vertical = 6.dp),
            )
            // Copies pill, clamped to 1..999
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .background(fieldGrey)
                    .padding(horizontal = 4.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The floor applies only to the new value: at copies = 1 a tap computes 0, which
                // is coerced to 1, and onCopiesChange(1) is still called.
                IconButton(
                    onClick = { onCopiesChange((copies - 1).coerceAtLeast(1)) },
                    Modifier.size(32.dp),
                ) { Text("−", style = MaterialTheme.typography.titleMedium) }
                // Monospace digits are all the same width, and the 24 dp minimum keeps a single
                // digit from shrinking the pill, so the pill widens only when another digit is
                // added, as from 99 to 100.
                Text(
                    copies.toString(),
                    color = textPrimary,
                    style = MaterialTheme.typography.bodyMedium,
                    fontFamily = FontFamily.Monospace,
                    modifier = Modifier.widthIn(min = 24.dp).padding(horizontal = 4.dp),
                )
                // At copies = 999 a tap computes 1000, which is coerced back to 999, and a larger
                // value passed in by the caller also drops to 999 on the first tap.
                IconButton(
                    onClick = { onCopiesChange((copies + 1).coerceAtMost(999)) },
                    Modifier.size(32.dp),
                ) { Text("+", style = MaterialTheme.typography.titleMedium) }
            }
            // Takes all the width the other children leave, which pushes the Print pill to the
            // row's right end.
            Spacer(Modifier.weight(1f))
            // Print pill
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(brandOrange)
                    .clickable(onClick = onPrint)
                    .padding(horizontal = 22.dp, vertical = 10.dp),
            ) {
                // The 999 dp corner radius is more than half the pill's height, so both ends are
                // drawn fully round.
                Text(
                    stringResource(R.string.pb_ed_print),
                    color = surfaceWhite,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Medium,
                )
            }
        }
    }
}
