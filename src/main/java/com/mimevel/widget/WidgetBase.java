/*
 * Declares an empty abstract class that has no members and cannot be instantiated directly.
 */
package com.mimevel.widget;

public abstract class WidgetBase {}
