/*
 * Abstract base type with no members; subclasses inherit only Object's behavior.
 */
package com.mimevel.app;

public abstract class PlaceholderBaseK {
}
