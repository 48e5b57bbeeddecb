/*
 * Holds two integer limits, a small one and a large one, as constants.
 */
package com.zendalia.wzry.ui.fragment.left_chatcreat;

public class ChatLimits {

	public static final int LIMIT_SMALL = 99;

	public static final int LIMIT_LARGE = 999;

}
