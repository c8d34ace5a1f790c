/*
 * Non-instantiable abstract class; its body declares no fields or methods.
 */
package com.mimevel.widget;

public abstract class WidgetConstants {
}
