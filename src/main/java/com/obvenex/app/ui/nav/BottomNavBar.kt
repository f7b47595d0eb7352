/*
 * Draws a bottom navigation bar: a thin divider line above a white row with one clickable
 * icon-and-label item for each BottomTab entry. The caller owns the selected tab. The bar only
 * reports taps through onSelect and highlights the entry equal to selected, so the highlight moves
 * only when the caller passes a new value.
 */
package com.obvenex.app.ui.nav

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
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obvenex.app.ui.theme.brandOrange
import com.obvenex.app.ui.theme.strokeGrey
import com.obvenex.app.ui.theme.surfaceWhite
import com.obvenex.app.ui.theme.textTertiary

@Composable
fun BottomNavBar(
    selected: BottomTab,
    onSelect: (BottomTab) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier applies only to this outer Column, not to the divider or the row
    // inside it.
    Column(modifier = modifier.fillMaxWidth()) {
        // Hairline top divider.
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(0.5.dp)
            .background(strokeGrey))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(surfaceWhite)
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            // Items follow the declaration order of BottomTab, left to right, so a new enum
            // constant adds an item with no change here.
            for (tab in BottomTab.entries) {
                // Each lambda captures its own tab, so onSelect gets the tapped entry. Tapping the
                // tab that is already selected still calls onSelect.
                BottomTabItem(
                    tab = tab,
                    isSelected = tab == selected,
                    onClick = { onSelect(tab) },
                )
            }
        }
    }
}

@Composable
private fun BottomTabItem(tab: BottomTab, isSelected: Boolean, onClick: () -> Unit) {
    // The icon and the label share one colour: brandOrange for the selected tab, textTertiary for
    // the rest.
    val color = if (isSelected) brandOrange else textTertiary
    // The resolved title is both the visible label and the icon's contentDescription, so screen
    // readers announce the same text that is shown.
    val title = stringResource(tab.titleRes)
    // clickable comes before padding in the chain, so the padded area also receives taps.
    Column(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            imageVector = tab.icon,
            contentDescription = title,
            modifier = Modifier.size(22.dp),
            tint = color,
        )
        Spacer(Modifier.height(2.dp))
        Text(
            text = title,
            color = color,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
