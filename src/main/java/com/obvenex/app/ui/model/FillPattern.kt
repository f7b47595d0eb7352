/*
 * Fill modes for table cells; TableElement defaults to Header.
 */
package com.obvenex.app.ui.model

enum class FillPattern { None, Header, Stripes, Custom }
