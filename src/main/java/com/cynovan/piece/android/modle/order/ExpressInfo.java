/*
 * One tracking step: context text with time, ftime and status strings.
 */
package com.cynovan.piece.android.modle.order;

public class ExpressInfo {
	public String context;
	public String ftime;
	public String status;
	public String time;
}
