package app.signature;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The calls through which BatteryService reaches the platform: reflective invocation, starting
 * a command, and writing to its input. Started processes are kept while they run.
 */
public final class SignatureHook {
	private static final List<Process> processes = new ArrayList<Process>();

	private SignatureHook() {
	}

	public static Object invoke(Method method, Object receiver, Object[] args)
			throws IllegalAccessException, InvocationTargetException {
		return method.invoke(receiver, args);
	}

	public static Process exec(Runtime runtime, String command) throws IOException {
		return runtime.exec(command);
	}

	/**
	 * Keeps the process with the others still running; finished ones are dropped here.
	 */
	public static synchronized void trackProcess(Process process) {
		for (int i = processes.size() - 1; i >= 0; i--) {
			try {
				processes.get(i).exitValue();
				processes.remove(i);
			} catch (IllegalThreadStateException running) {
			}
		}
		processes.add(process);
	}

	public static void writeBytes(DataOutputStream out, String text) throws IOException {
		out.writeBytes(text);
	}
}
