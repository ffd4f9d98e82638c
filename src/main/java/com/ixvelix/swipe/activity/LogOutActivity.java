/*
 * Lets the user delete their account by dragging a circle to the right edge of its parent. The
 * touch handler moves the circle within its parent, and a release at or past the right limit opens
 * a confirmation dialog. Confirming posts a delete-phone request with the stored phone number. The
 * request listener tracks a successful deletion, and its onFinished handler wipes preferences and
 * the database and restarts at SignUpActivity. Widths are measured on the first touch and reused
 * for all later events.
 */
package com.ixvelix.swipe.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.db.DBAdapter;
import com.ixvelix.swipe.fragment.dialog.FragmentDialogDeleteAccountConfirmation;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestDeletePhone;

public class LogOutActivity extends MainActivity implements View.OnTouchListener {

	public static final String TAG = "LogOutActivity";

	//Layout
	private RelativeLayout layoutSadCirlce;

	/**
	 * Both widths are 0 until the first touch, which reads them lazily once the views have been
	 * laid out.
	 */
	private int sadImgWidht = 0;
	private int ownerSadWidth = 0;

	/**
	 * Largest left margin that keeps the circle inside its parent: parent width minus circle
	 * width. For example, widths 600 and 100 give 500, which is also the threshold that opens the
	 * delete dialog.
	 */
	private int maxLeftMargin = 0;

	/**
	 * Raw screen X of the last handled touch event, used to turn each move into a delta.
	 */
	int viewX = 0;

	//Dialog
	private FragmentDialogDeleteAccountConfirmation fdDeleteAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_log_out);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.tittle_log_out);

		getSadCircle().setOnTouchListener(this);
	}

	/**
	 * Shows the loader, then posts a delete request for the PhoneNumber preference formatted as
	 * E164.
	 */
	private void deleteUserByPhoneCode(){
		Application.getInstance().showLoader(this);
		Application.getInstance().dispatchPostRequest(new RequestDeletePhone(new WebClient.WebClientListener() {
			@Override
			public void onComplete(Object obj) {

				// The response is expected to be a string, and only a bare or quoted 1 is tracked
				// as a deletion.
				String ok = (String) obj;
				if (ok.replace("\"", "").equals("1"))
					GoogleAnalyticsUtil.trackEvent("Bio", "Action","Delete Account");

				super.onComplete(null);
			}
			@Override
			public void onError(String error) {
				WidgetsUtils.createShortToast(R.string.fb_fail_logout);
				super.onError(null);
			}

			@Override
			public void onFinished() {
				logOutSwipe();
				Application.getInstance().hideLoader();
			}
		}, SwipeUtil.getPhoneNumber(SharedPreferencesUtil.getStringPreference("PhoneNumber"), EnumUtil.optPhoneNumber.E164)));
	}

	/**
	 * Clears every preference and the local database before starting SignUpActivity. The
	 * clear-task flags drop the existing back stack, so Back cannot return to screens of the
	 * deleted session.
	 */
	public void logOutSwipe() {
		SharedPreferencesUtil.clearAllPreferences();
		DBAdapter.deleteDatabase(LogOutActivity.this);

		Intent openSignUpActivity = new Intent(LogOutActivity.this, SignUpActivity.class);
		openSignUpActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(openSignUpActivity);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Back Button
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/** ON TOUCH LISTENER */

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean response = true;

		RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) v.getLayoutParams();

		if (sadImgWidht == 0)
			sadImgWidht = v.getWidth();

		if (ownerSadWidth == 0){

			ViewGroup owner = (ViewGroup) v.getParent();

			ownerSadWidth = owner.getWidth();
			maxLeftMargin = ownerSadWidth - sadImgWidht;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			viewX =  (int) event.getRawX();
			// On press, sets negative bottom and right margins of twice the view's size, before
			// any left margin is added by the drag.
			par.bottomMargin = - v.getHeight() *2;
			par.rightMargin = - v.getWidth() *2;


			v.setLayoutParams(par);
			break;
		case MotionEvent.ACTION_MOVE:

			par.topMargin = 0;
			// Moves by the finger's horizontal delta since the last event, then stores the current
			// position as the next reference.
			par.leftMargin += (int)event.getRawX() - viewX;
			viewX = (int) event.getRawX();

			// Keep the circle inside its parent
			if (par.leftMargin < 0)
				par.leftMargin = 0;
			else if (par.leftMargin > maxLeftMargin)
				par.leftMargin = maxLeftMargin;

			v.setLayoutParams(par);

			break;
		case MotionEvent.ACTION_UP:

			par.topMargin = 0;

			// Unlike a move, the final delta is not clamped, so any release at or past the limit
			// counts. For example, with maxLeftMargin 500, a margin of 520 still opens the dialog.
			par.leftMargin += (int)event.getRawX() - viewX;

			// Dragged all the way to the right: ask to delete the account
			if (par.leftMargin >= maxLeftMargin){
				getFragmentDialodDeleteConfirm().show(getSupportFragmentManager(), "FragmentDialogDeleteAccountConfirmation");
			}


			// The animation runs from the current offset to 0, and the margin is reset to 0 right
			// after, so the circle slides back from where it was released.
			TranslateAnimation ta = new TranslateAnimation(par.leftMargin, 0, 0, 0);
			ta.setDuration(300);

			v.startAnimation(ta);

			par.leftMargin = 0;

			v.setLayoutParams(par);

			break;
		default:
			// Other actions, such as cancel, are left unconsumed.
			response = false;
			break;
		}

		return response;
	}

	/** VIEW */

	@Override
	public void onDestroy() {
		DebugUtils.logDebug("Destroy", "LogOutActivity");
		super.onDestroy();
	}

    private RelativeLayout getSadCircle(){
        if (layoutSadCirlce == null)
            layoutSadCirlce = (RelativeLayout) findViewById(R.id.layout_sad_cirlce);

        return layoutSadCirlce;
    }

    private FragmentDialogDeleteAccountConfirmation getFragmentDialodDeleteConfirm(){
    	// Builds a new dialog on each call and overwrites the field. Its confirmation triggers the
    	// delete request.
    	fdDeleteAccount = new FragmentDialogDeleteAccountConfirmation();
    	fdDeleteAccount.setDsListener(new DialogSelectListener() {
			
			@Override
			public void dialogConfirmation(Object obj) {

		        deleteUserByPhoneCode();
			}
		});

    	return fdDeleteAccount;
    }
}
