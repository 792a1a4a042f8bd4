/*
 * Stand-in for the yunzhisheng speech SDK (a recognition service, not rebuilt): an error it
 * reports.
 */
package cn.yunzhisheng.common;

public class USCError {
	public final int code;
	public final String msg;

	public USCError(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "USCError " + code + ": " + msg;
	}
}
