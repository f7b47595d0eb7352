package com.obvenex.app.ui.editor

import com.obvenex.app.ui.model.ShapeKindV2

/**
 * Converts between the v2 shape model and the two-kind [ShapeKind] enum,
 * and holds the shared circle flag.
 */
object LabelShapeBridge {

    /** Map v2 enum → renderer's two-kind enum. */
    fun v2ToLegacy(kind: ShapeKindV2): ShapeKind = when (kind) {
        ShapeKindV2.Oval,
        ShapeKindV2.Circle -> ShapeKind.Circle
        ShapeKindV2.Rectangle,
        ShapeKindV2.Rounded -> ShapeKind.Rectangle
        // Remaining kinds fall back to Rectangle.
        ShapeKindV2.Triangle,
        ShapeKindV2.Star,
        ShapeKindV2.Diamond,
        ShapeKindV2.Arrow,
        ShapeKindV2.Hexagon -> ShapeKind.Rectangle
    }

    fun legacyToV2(kind: ShapeKind): ShapeKindV2 = when (kind) {
        ShapeKind.Circle -> ShapeKindV2.Circle
        ShapeKind.Rectangle -> ShapeKindV2.Rectangle
    }

    var isCircle: Boolean = false
}
