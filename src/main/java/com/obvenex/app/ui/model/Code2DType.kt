package com.obvenex.app.ui.model

/** 2D barcode symbologies. */
enum class Code2DType { QR_CODE, DATA_MATRIX, PDF_417, AZTEC }
