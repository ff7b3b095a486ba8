/*
 * Empty class with no fields or methods.
 */
package com.cynovan.piece.android.modle.order;

public class OrderFeedback {
}
