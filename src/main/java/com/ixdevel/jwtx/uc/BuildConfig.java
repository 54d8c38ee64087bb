package com.ixdevel.jwtx.uc;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
