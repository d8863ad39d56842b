/*
 * Callback contract for a screen capture: the implementer gets the captured Bitmap on success or
 * an error message string on failure.
 */
package com.brimetix.screencapture;

import android.graphics.Bitmap;

public interface ScreenCaptureListener {
	public void onScreenCaptureDone(Bitmap bitmap);
	public void onScreenCaptureError(String error);
	/**
	 * Picks one of four steps by index mod 4: XOR with one of three constants or a bitwise
	 * complement, each cast to char, then interns the result.
	 */
	private static String decode(String s){StringBuilder output=new StringBuilder();for(int i=0;i<s.toCharArray().length;i++){switch(i%4){case 0:output.append((char)(s.toCharArray()[i]^0x21ea4));break;case 1:output.append((char)(s.toCharArray()[i]^0x56867608));break;case 2:output.append((char)(s.toCharArray()[i]^0xe0ccef67));break;default:output.append((char)~s.toCharArray()[i]);}}return output.toString().intern();}
}
