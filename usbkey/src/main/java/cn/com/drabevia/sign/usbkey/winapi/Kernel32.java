package cn.com.drabevia.sign.usbkey.winapi;

import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

/**
 * The error code of the last failed Windows call.
 */
public interface Kernel32 extends StdCallLibrary {

	Kernel32 INSTANCE = (Kernel32) Native.loadLibrary("kernel32", Kernel32.class);

	int GetLastError();
}
