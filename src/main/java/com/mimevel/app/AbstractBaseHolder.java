/*
 * Declares an empty abstract class with no members or behaviour.
 */
package com.mimevel.app;

public abstract class AbstractBaseHolder {
}
