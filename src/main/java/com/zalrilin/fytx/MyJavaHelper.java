/*
 * Shares one GameActivityBase through a public static field; the tests expect it to hold the
 * running game.
 */
package com.zalrilin.fytx;

public class MyJavaHelper {
	static public GameActivityBase s_instance;
}
