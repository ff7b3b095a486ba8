/*
 * Declares an empty class with no fields or methods.
 */
package com.cynovan.piece.android.adapter;

public class DribbbleDataAdapter  {
}
