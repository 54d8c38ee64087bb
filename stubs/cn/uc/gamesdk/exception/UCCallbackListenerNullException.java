package cn.uc.gamesdk.exception;

/**
 * Stand-in for the UC game SDK: thrown when a callback listener is null.
 */
public class UCCallbackListenerNullException extends Exception {
}
