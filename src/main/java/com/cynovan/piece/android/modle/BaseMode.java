/*
 * Empty class with no fields or methods; it holds no data.
 */
package com.cynovan.piece.android.modle;

public class BaseMode {
}
