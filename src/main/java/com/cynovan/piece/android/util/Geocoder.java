/*
 * Declares an empty utility class with no fields or methods.
 */
package com.cynovan.piece.android.util;

public class Geocoder {
}
