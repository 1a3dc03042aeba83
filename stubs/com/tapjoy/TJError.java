/*
 * Stand-in for a Tapjoy offer wall error (see Tapjoy).
 */
package com.tapjoy;

public class TJError {
}
