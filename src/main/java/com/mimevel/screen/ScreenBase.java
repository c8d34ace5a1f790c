/*
 * Abstract base class with no members, fields or behaviour of its own.
 */
package com.mimevel.screen;

public abstract class ScreenBase {
}
