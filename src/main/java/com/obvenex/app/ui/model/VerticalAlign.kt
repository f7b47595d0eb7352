package com.obvenex.app.ui.model

/** Vertical alignment of text within its box. */
enum class VerticalAlign { Top, Middle, Bottom }
