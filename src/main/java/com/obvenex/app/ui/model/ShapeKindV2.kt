/*
 * Nine shape outlines, from rectangles and ovals to stars and arrows.
 */
package com.obvenex.app.ui.model

enum class ShapeKindV2 { Rectangle, Rounded, Oval, Circle, Triangle, Star, Diamond, Arrow, Hexagon }
