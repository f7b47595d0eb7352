/*
 * Holds a single top-level composable lambda that draws the filled back-arrow icon, tinted with
 * the theme's primary text colour.
 */
package com.obvenex.app.ui.newlabel

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.obvenex.app.ui.theme.textPrimary

/**
 * A top-level val is built once, so every user shares this lambda.
 */
internal val `lambda-1`: (@Composable () -> Unit) = { Icon(
	imageVector = Icons.Filled.ArrowBack,
	contentDescription = "back",
	tint = textPrimary,
) }
