package com.mimevel.ads;

/**
 * Listener for ad events; every event is optional.
 */
interface AdListener
{
}
