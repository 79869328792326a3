/*
 * Stand-in for the StartApp ad SDK, which no registry serves: an ad that never arrives.
 */
package com.startapp.android.publish;

public class Ad {
}
