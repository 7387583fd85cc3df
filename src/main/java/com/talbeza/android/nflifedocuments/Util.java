/*
 * Fades a view in or out over 500 ms with an AlphaAnimation and sets its final visibility at once.
 * Showing runs alpha 0 to 1 and ends VISIBLE. Hiding runs alpha 1 to 0 and ends INVISIBLE. Only
 * the show path accepts an animation listener.
 */
package com.talbeza.android.nflifedocuments;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class Util {

	/**
	 * ビューを表示する。
	 * @param view
	 * @param animationListener アニメーションイベントのリスナー
	 */
	public static void animateShow(View view, Animation.AnimationListener animationListener) {
		show(view, View.VISIBLE, 0f, 1f, animationListener);
	}

	/**
	 * ビューを非表示にする。
	 * @param view
	 */
	public static void animateHide(View view) {
		show(view, View.INVISIBLE, 1f, 0f, null);
	}

	/**
	 * ビューの表示切替を行う。
	 * @param view
	 * @param visibility 遷移後の表示状態
	 * @param animationListener アニメーションイベントのリスナー
	 */
	private static void show(View view, int visibility, float start, float end, Animation.AnimationListener animationListener) {
		AlphaAnimation animation = new AlphaAnimation(start, end);
		if (animationListener != null) {
			animation.setAnimationListener(animationListener);
		}
		animation.setDuration(500);
		view.startAnimation(animation);
		// Visibility is set right after the animation starts. A view with a running animation is
		// still drawn while INVISIBLE, so the fade-out stays visible until it ends.
		view.setVisibility(visibility);
	}

}
