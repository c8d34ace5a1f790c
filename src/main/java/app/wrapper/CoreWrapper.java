/*
 * Stores an Image passed at construction in a private final field.
 */
package app.wrapper;

import a2.Image;

public class CoreWrapper {
    private final Image core;

    public CoreWrapper(Image core) {
        this.core = core;
    }

}
