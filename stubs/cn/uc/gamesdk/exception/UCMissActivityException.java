package cn.uc.gamesdk.exception;

/**
 * Stand-in for the UC game SDK: thrown when no activity is given.
 */
public class UCMissActivityException extends Exception {
}
