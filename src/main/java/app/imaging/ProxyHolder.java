package app.imaging;

import androidx.camera.core.o_2;

import pipeline.Request;

/** Holds an image proxy together with a number. */
public class ProxyHolder implements Request {

    /**
     * Pairs an image proxy with its index so both travel as one pipeline request.
     */
    private final o_2 imageProxy;
    private final int index;

    public ProxyHolder(o_2 imageProxy, int index) {
        this.imageProxy = imageProxy;
        this.index = index;
    }
}
