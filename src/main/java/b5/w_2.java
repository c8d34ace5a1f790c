/*
 * Marker type: v_2.c tests whether a dispatcher's P0() result is a w_2.
 */
package b5;

import W4.M_2;
import W4.s0_2;

abstract class w_2 extends s0_2 implements M_2 {
}
