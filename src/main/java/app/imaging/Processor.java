/*
 * Defines one abstract step that maps a pipeline Request to a Response.
 */
package app.imaging;

import pipeline.Request;
import pipeline.Response;

public abstract class Processor {
    public abstract Response process(Request request);
}
