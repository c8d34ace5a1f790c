package com.mimevel.ads;

/**
 * Adds start, pause, resume and destroy to the callback and host contracts.
 */
interface AdController extends AdViewCallback, AdHost
{
    void start();

    void pause();

    void resume();

    void destroy();
}
