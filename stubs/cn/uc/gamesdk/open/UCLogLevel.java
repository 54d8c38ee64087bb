package cn.uc.gamesdk.open;

/**
 * Stand-in for the UC game SDK: its log level.
 */
public enum UCLogLevel {
	DEBUG
}
