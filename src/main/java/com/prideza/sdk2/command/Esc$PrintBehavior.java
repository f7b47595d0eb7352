/*
 * Declares an empty annotation with no elements; without @Retention it keeps class-file retention.
 */
package com.prideza.sdk2.command;

public @interface Esc$PrintBehavior
{
}
