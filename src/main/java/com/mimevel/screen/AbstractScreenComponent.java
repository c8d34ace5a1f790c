/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.mimevel.screen;

public abstract class AbstractScreenComponent {
}
