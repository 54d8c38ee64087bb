package cn.uc.gamesdk.open;

/**
 * Stand-in for the UC game SDK: the result of an SDK call, a status code and its data.
 */
public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
