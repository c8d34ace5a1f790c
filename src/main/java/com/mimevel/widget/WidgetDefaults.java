/*
 * Abstract class with an empty body, so it cannot be instantiated.
 */
package com.mimevel.widget;

public abstract class WidgetDefaults {
}
