/*
 * Empty abstract base class that declares only a public no-argument constructor.
 */
package com.mimevel.screen;

public abstract class BaseFastForwardScreen {

    public BaseFastForwardScreen() {
    }
}
