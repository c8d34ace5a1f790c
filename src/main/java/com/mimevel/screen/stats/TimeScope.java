/*
 * Lists the four time scopes, from week to all time, that statistics pages use.
 */
package com.mimevel.screen.stats;

enum TimeScope {
    WEEK,
    MONTH,
    YEAR,
    ALL_TIME
}
