/*
 * Builds the layout animation for a list: each child row fades in over 50 ms while sliding down
 * into place over 100 ms. Each child starts half the set's duration, about 50 ms, after the one
 * before.
 */
package eltetia.ticketnew.android.common;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class AppAnimation {
		
	public LayoutAnimationController ListCascade() {

		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(50);
		set.addAnimation(animation);
		
		
		// Y runs from -1.0 of the row's own height to 0, so each row drops in from one row height
		// above its final place. X stays fixed.
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f
		);
		animation.setDuration(100);
		set.addAnimation(animation);

		return new LayoutAnimationController(set, 0.5f);
	}
}
