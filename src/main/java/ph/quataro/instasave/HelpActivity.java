/*
 * Three-page help walkthrough held in a ViewFlipper. Pages move forward by a button or in either
 * direction by horizontal flings. Three dot images and the button background are kept in step with
 * the shown page. Leaving by back, or by pressing the button on the last page, stores the
 * isHelpshow preference as true. Touches on the flipper go to a HelpTouchListener built with this
 * activity, and SwipeListener is the framework gesture listener that decides page changes.
 */
package ph.quataro.instasave;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;
import ph.quataro.instasave.util.AdHelper;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

	Button nextButton;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	Context context;
	private ViewFlipper viewFlipper;
	ImageView dot1, dot2, dot3;
	 /**
	  * Only pages 0, 1 and 2 are handled, so any other index leaves the dots and button unchanged.
	  * The last page swaps the button to its done background.
	  */
	 void updateDots() {

		Log.d("Current page old",
				"" + viewFlipper.getDisplayedChild());
		if (viewFlipper.getDisplayedChild() == 0) {

			Log.d("Current page",
					"" + viewFlipper.getDisplayedChild());
			dot1.setImageResource(R.drawable.dot_active);
			dot2.setImageResource(R.drawable.dot_dactive);
			dot3.setImageResource(R.drawable.dot_dactive);
			nextButton.setBackgroundResource(R.drawable.helpnext_selector);

		} else if (viewFlipper.getDisplayedChild() == 1) {
			Log.d("Current page",
					"" + viewFlipper.getDisplayedChild());
			dot1.setImageResource(R.drawable.dot_dactive);
			dot2.setImageResource(R.drawable.dot_active);
			dot3.setImageResource(R.drawable.dot_dactive);
			nextButton.setBackgroundResource(R.drawable.helpnext_selector);
		} else if (viewFlipper.getDisplayedChild() == 2) {
			Log.d("Current page",
					"" + viewFlipper.getDisplayedChild());
			dot1.setImageResource(R.drawable.dot_dactive);
			dot2.setImageResource(R.drawable.dot_dactive);
			dot3.setImageResource(R.drawable.dot_active);
			nextButton.setBackgroundResource(R.drawable.btnhelpdone_selector);
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The flag is written only when it is not yet set, so repeated exits skip the commit.
		if (!preferences.getBoolean("isHelpshow", false)) {
			editor.putBoolean("isHelpshow", true);
			editor.commit();
		}
	}

	/**
	 * This is created during construction, before onCreate, so it is ready before any touch
	 * arrives.
	 */
	final GestureDetector gestureDetector = new GestureDetector(
			new SwipeListener());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);


		AdHelper.showHomeInterstitial();

		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		editor = preferences.edit();

		context = this;
		viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
		nextButton = (Button) findViewById(R.id.btnHelpState);
		nextButton.setOnClickListener(this);

		viewFlipper.setOnTouchListener(new HelpTouchListener(this));
		dot1 = (ImageView) findViewById(R.id.dot1);
		dot2 = (ImageView) findViewById(R.id.dot2);
		dot3 = (ImageView) findViewById(R.id.dot3);

	}

	@Override
	public void onClick(View v) {
		if (v == nextButton) {

			// On the last page the button acts as done. It stores the flag, then leaves through
			// onBackPressed, which finds the flag set and skips a second write.
			if (viewFlipper.getDisplayedChild() == 2) {

				if (!preferences.getBoolean("isHelpshow", false)) {
					editor.putBoolean("isHelpshow", true);
					editor.commit();
				}
				onBackPressed();

			} else {

				// The button always advances with the right-side animation pair, the same pair a
				// leftward fling uses.
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
						context, R.anim.slide_in_from_right));

				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
						context, R.anim.slide_out_to_right));
				viewFlipper.showNext();
				updateDots();
			}

		}
	}

	class SwipeListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
							   float velocityY) {

			try {
				// A swipe needs more than 120 px of horizontal travel and a horizontal speed above
				// 200. For example, going from x=400 to x=250 at velocityX -900 gives 150 > 120
				// and shows the next page.
				if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
					// At either end the page stays put, but true is still returned, so the fling
					// counts as consumed.
					if (viewFlipper.getDisplayedChild() != 2) {

						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								context, R.anim.slide_in_from_right));

						viewFlipper.setOutAnimation(AnimationUtils
								.loadAnimation(context, R.anim.slide_out_to_right));
						viewFlipper.showNext();
						updateDots();
					}
					return true;
				} else if (e2.getX() - e1.getX() > 120
						&& Math.abs(velocityX) > 200) {
					if (viewFlipper.getDisplayedChild() != 0) {

						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								context, R.anim.slide_in_from_left));

						viewFlipper.setOutAnimation(AnimationUtils
								.loadAnimation(context, R.anim.slide_out_to_left));
						viewFlipper.showPrevious();
						updateDots();
					}
					return true;
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
