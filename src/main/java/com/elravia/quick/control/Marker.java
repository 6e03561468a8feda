/*
 * Declares no members, so implementing it adds no methods or behavior.
 */
package com.elravia.quick.control;

public interface Marker {
}
