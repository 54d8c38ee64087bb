/*
 * Runs the game activity's base setup, then installs this channel's adapter into UnionCommon.
 */
package com.zalrilin.fytx;

import android.os.Bundle;

/**
 * 游戏主界面：在 GameActivityBase 之上接入本渠道的 Adapter。
 */
public class fytx2 extends GameActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnionCommon.setUnionInterface(new ZALRILINInterface(this));
	}
}
