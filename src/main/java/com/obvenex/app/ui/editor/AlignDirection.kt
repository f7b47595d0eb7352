/*
 * Lists six edge or centre alignments, followed by four nudge directions.
 */
package com.obvenex.app.ui.editor

enum class AlignDirection {
    Left, Right, HCenter, Top, Bottom, VCenter, NudgeLeft, NudgeRight, NudgeUp, NudgeDown
}
