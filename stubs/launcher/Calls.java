/*
 * Part of the device stand-in: the one record of what the game's native library and the outside
 * SDK stand-ins receive, in order, each also printed as it comes.
 */
package launcher;

import java.util.ArrayList;
import java.util.List;

public class Calls {
	private static final List<String> sCalls = new ArrayList<String>();

	public static synchronized void record(String side, String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			Object arg = args[i];
			sb.append(i == 0 ? "" : ", ").append(arg instanceof byte[] ? "byte[" + ((byte[]) arg).length + "]" : String.valueOf(arg));
		}
		String call = sb.append(')').toString();
		sCalls.add(call);
		System.out.println(side + ": " + call);
	}

	/** The calls recorded so far under this name, oldest first. */
	public static synchronized List<String> of(String name) {
		List<String> found = new ArrayList<String>();
		for (String call : sCalls) {
			if (call.startsWith(name + "(")) {
				found.add(call);
			}
		}
		return found;
	}

	/** The newest call under this name, or null. */
	public static synchronized String last(String name) {
		List<String> found = of(name);
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}
}
