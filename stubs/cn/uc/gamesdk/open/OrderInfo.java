package cn.uc.gamesdk.open;

/**
 * Stand-in for the UC game SDK: an order made by a payment. The stand-in makes none.
 */
public class OrderInfo {
}
