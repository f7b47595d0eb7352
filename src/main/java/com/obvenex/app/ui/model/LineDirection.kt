/*
 * Orientation choice with two values, Horizontal and Vertical.
 */
package com.obvenex.app.ui.model

enum class LineDirection { Horizontal, Vertical }
