/*
 * An empty interface that only extends c_2 and adds no members.
 */
package app.scope;

import A4.c_2;

public interface ScopedBinding extends c_2 { }
