/*
 * Leveled logging contract with error, info, debug, verbose and warning methods; each takes two
 * strings, optionally a throwable, and returns an int.
 */
package com.norlano.updriving.view.photoview.log;

public interface Logger {

	int e(String msg, String msg2);

	int e(String msg, String msg2, Throwable tr);

	int i(String msg, String msg2);

	int i(String msg, String msg2, Throwable tr);

	int d(String msg, String msg2);

	int d(String msg, String msg2, Throwable tr);

	int v(String msg, String msg2);

	int v(String msg, String msg2, Throwable tr);

	int w(String msg, String msg2);

	int w(String msg, String msg2, Throwable tr);

}
