/*
 * Makes the view visible and runs a half-second alpha animation from 0 to 1 on it. Each call to
 * animate starts the fade over from the beginning.
 */
package tomato.temperature200.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades a view in from transparent.
 */
public class FadeInAnimation {
    private static final long DURATION = 500;
    private final View view;

    public FadeInAnimation(View view) {
        this.view = view;
    }

    public void animate() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }
}
