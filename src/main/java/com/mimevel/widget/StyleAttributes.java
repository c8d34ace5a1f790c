/*
 * Abstract class that declares no members and cannot be instantiated.
 */
package com.mimevel.widget;

public abstract class StyleAttributes {
}
