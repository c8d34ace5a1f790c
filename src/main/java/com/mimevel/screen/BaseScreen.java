/*
 * Empty abstract base type; it declares no members of its own.
 */
package com.mimevel.screen;

public abstract class BaseScreen {
}
