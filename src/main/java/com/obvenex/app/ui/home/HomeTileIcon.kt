package com.obvenex.app.ui.home

/** Which picture a home tile shows. */
enum class HomeTileIcon { Pdf, Picture, NewLabel, TestPrint }
