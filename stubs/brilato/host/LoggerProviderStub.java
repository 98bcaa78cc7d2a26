/*
 * Stand-in for the host application's log: a Logger that prints each message with its level.
 */
package brilato.host;

import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;

public class LoggerProviderStub implements ILoggerProvider {

	@Override
	public Logger getClassLogger(Class<?> clazz) {
		// Every level is enabled and each message goes to standard output, unlike the e4 workbench
		// logger, which writes to the platform log.
		return new Logger() {

			private void print(String level, Throwable t, String message) {
				System.out.println(level + " " + clazz.getSimpleName() + ": " + message);
				if (t != null) {
					t.printStackTrace(System.out);
				}
			}

			@Override
			public boolean isErrorEnabled() {
				return true;
			}

			@Override
			public void error(Throwable t, String message) {
				print("ERROR", t, message);
			}

			@Override
			public boolean isWarnEnabled() {
				return true;
			}

			@Override
			public void warn(Throwable t, String message) {
				print("WARN", t, message);
			}

			@Override
			public boolean isInfoEnabled() {
				return true;
			}

			@Override
			public void info(Throwable t, String message) {
				print("INFO", t, message);
			}

			@Override
			public boolean isTraceEnabled() {
				return true;
			}

			@Override
			public void trace(Throwable t, String message) {
				print("TRACE", t, message);
			}

			@Override
			public boolean isDebugEnabled() {
				return true;
			}

			@Override
			public void debug(Throwable t) {
				print("DEBUG", t, null);
			}

			@Override
			public void debug(Throwable t, String message) {
				print("DEBUG", t, message);
			}
		};
	}
}
