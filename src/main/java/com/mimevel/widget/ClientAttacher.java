/*
 * Non-instantiable holder of a static attachClient entry point for RippleCellView touch clients.
 */
package com.mimevel.widget;

public abstract class ClientAttacher {
    public static void attachClient(RippleCellView.TouchClient client) {
    }
}
