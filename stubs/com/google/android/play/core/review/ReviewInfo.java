// A stand-in for Play In-App Review's ReviewInfo (the library is not served here); none is ever made.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
