/*
 * Two composables wrap the filled Material Remove and Add icons in Icon, with "minus" and "plus"
 * as their content descriptions for accessibility.
 */
package com.obvenex.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Glyphs for the stepper's decrement and increment buttons.
@Composable internal fun minusIcon() = Icon(Icons.Filled.Remove, "minus")
@Composable internal fun plusIcon() = Icon(Icons.Filled.Add, "plus")
