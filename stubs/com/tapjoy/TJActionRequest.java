/*
 * Stand-in for a Tapjoy offer wall request handed to a placement listener (see Tapjoy).
 */
package com.tapjoy;

public interface TJActionRequest {
}
