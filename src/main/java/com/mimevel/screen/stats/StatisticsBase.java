/*
 * Declares an abstract class that has no members.
 */
package com.mimevel.screen.stats;

public abstract class StatisticsBase {
}
