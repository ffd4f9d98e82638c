/*
 * Draws each UserModel contact as a colored bubble and makes that bubble both a drag source and a
 * drop target for chat actions. Shared preferences carry state between the touch handler, the drag
 * handler and the countdown: "chatUserId" and "UserIdForTxt" hold the contact's rownum,
 * "OptionDragAction" tells the timer whether a press was a tap, and "chatActionId" holds the
 * ordinal of the action being dragged. A press starts a countdown that opens a chat or sends an
 * invite when it finishes. A move, if "DragSwipeActions" is on, starts a drag of the bubble
 * instead and clears "OptionDragAction" so the countdown does nothing. When a drag from a view
 * with another id is dropped on a bubble, the bubble is recolored and shrunk, and the registered
 * ChatEventListener gets the stored action.
 */
package com.ixvelix.swipe.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.ChatEventListener;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.ConstantUtil;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.ViewUtil;
import com.ixvelix.swipe.wapper.ChatContactItemWrapper;
import com.ixvelix.swipe.widget.CustomDragShadowBuilder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ChatContactListAdapter extends ArrayAdapter<UserModel>{	
	
	/**
	 * The activity.
	 */
	protected Activity mActivity = null;
	
	private UserModel mUserSelected = null;
	
	/**
	 * Called only from the ACTION_DROP branch of the drag listener. While it is null, drops still
	 * restyle and resize the bubble but trigger no chat action.
	 */
	private ChatEventListener chatEventListener = null;
	
	/**
	 * One timer is shared by every row, so a press on any row cancels a countdown still running
	 * from an earlier press.
	 */
	private CountDownTimer cdTimer = null;
	
	/**
	 * Both animations are loaded once and shared by all rows. ACTION_DRAG_ENTERED plays the grow
	 * animation, and ACTION_DROP and ACTION_DRAG_EXITED play the shrink one.
	 */
	private Animation animBounceOut = null;
	private Animation animBounceIn = null;
	/**
	 * Instantiates a new adapter.
	 *
	 * @param context the context
	 */
	public ChatContactListAdapter(Activity context) {
		// Resource id 0 goes to the base class because getView below inflates
		// list_item_chat_contact itself.
		super(context, 0);
		this.mActivity = context;
		animBounceOut = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.bounce_to_small);
		animBounceIn = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.bounce_to_big);
	}
	
	/**
	 * Rows are recycled through the ChatContactItemWrapper stored as the view tag. Every call
	 * therefore resets visibility, colors, listeners, name and image, so nothing left over from
	 * the contact the row showed before stays in place.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get the contact from the list.
		final ChatContactItemWrapper mWrapper;
		final UserModel mContact= getItem(position);

		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_chat_contact, parent, false);
			mWrapper = new ChatContactItemWrapper(convertView);
			convertView.setTag(mWrapper);
		} else { // else get the wrapper to save queries
			mWrapper =(ChatContactItemWrapper) convertView.getTag();
		}
		
		// A recycled row may have been hidden when its bubble was dragged (see ACTION_MOVE), so it
		// is shown again before the chatUserId check below decides.
		mWrapper.getLayoutPeople().setVisibility(View.VISIBLE);
		
		// A pending count of 0 gives the plain orange look with no counter. Any other value shows
		// the count and colors the bubble by the type of the last message.
		if (mContact.getHasPendinChat() == 0) {
			mWrapper.getTextNumMessages().setVisibility(View.GONE);
			mWrapper.getLayoutPeople().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_orange_x));
			mWrapper.getTextUserName().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_orange));
		}else {
			mWrapper.getTextNumMessages().setText(""+String.valueOf(mContact.getHasPendinChat()));
			mWrapper.getTextNumMessages().setVisibility(View.VISIBLE);
			
			// getTypeLastMessage is used as an ordinal of optChatType, so it must lie between 0
			// and values().length - 1. Any other value throws ArrayIndexOutOfBoundsException.
			switch (EnumUtil.optChatType.values()[mContact.getTypeLastMessage()]) {
			case GREETINGS:
				mWrapper.getTextNumMessages().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_purple_x));				
				mWrapper.getLayoutPeople().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_purple_x));
				mWrapper.getTextUserName().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_purple));
				break;
			case GEO:
				mWrapper.getTextNumMessages().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_indigo_x));				
				mWrapper.getLayoutPeople().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_indigo_x));
				mWrapper.getTextUserName().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_indigo_x));
				mWrapper.getTextUserName().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_indigo));
				break;
			case PICTURE:
				mWrapper.getTextNumMessages().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));				
				mWrapper.getLayoutPeople().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));
				mWrapper.getTextUserName().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));
				mWrapper.getTextUserName().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_red));
				break;
			case TEXT:
				mWrapper.getTextNumMessages().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_green_x));				
				mWrapper.getLayoutPeople().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_green_x));
				mWrapper.getTextUserName().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_green_x));
				mWrapper.getTextUserName().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_green));
				break;
			case BYE:
				mWrapper.getTextNumMessages().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));				
				mWrapper.getLayoutPeople().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));
				mWrapper.getTextUserName().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));
				mWrapper.getTextUserName().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_red));
				break;
			case EMOTICON:				
				mWrapper.getTextNumMessages().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_yellow_x));				
				mWrapper.getLayoutPeople().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_yellow_x));
				mWrapper.getTextUserName().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_yellow_x));
				mWrapper.getTextUserName().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_yellow));
				break;
			default:	
				mWrapper.getTextNumMessages().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));				
				mWrapper.getLayoutPeople().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));
				mWrapper.getTextUserName().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));
				mWrapper.getTextUserName().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_red));				
				break;
			}
		}
		
		// The contact whose rownum was last stored under "chatUserId", whether by a drag start or
		// a drop, is drawn invisible. A redraw during a drag therefore keeps the dragged bubble
		// hidden.
		if (mContact.getRownum() != SharedPreferencesUtil.getIntPreference("chatUserId")) {
			mWrapper.getLayoutPeople().setVisibility(View.VISIBLE);
		} else {
			mWrapper.getLayoutPeople().setVisibility(View.INVISIBLE);
		}
				
		// The listener returns true for every event, so the bubble keeps receiving MOVE and UP
		// after DOWN.
		mWrapper.getLayoutPeople().setOnTouchListener(new View.OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// The countdown starts on DOWN. Releasing the finger does not cancel it, because
				// ACTION_UP never touches cdTimer.
				case MotionEvent.ACTION_DOWN:
					startCount(mContact);
					break;
				case MotionEvent.ACTION_MOVE:
					// The bubble can be dragged only when the "DragSwipeActions" preference is
					// true. Otherwise a move does nothing and the press still acts as a tap when
					// the countdown ends.
					if(SharedPreferencesUtil.getBooelanPreference("DragSwipeActions")){
						// Stops any bounce animation still running on the bubble before the drag
						// shadow is built from it.
						v.clearAnimation();					
						
						DebugUtils.logDebug("TOUCH", "Move");
						
						// The clip data is empty. Drop targets identify the dragged bubble through
						// the local state passed to startDrag, not through the clip.
						ClipData data = ClipData.newPlainText("", "");
				        View.DragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(v);
				        
						// Clearing this flag before the drag stops the pending countdown's
						// onFinish from also running the tap action for this contact.
						SharedPreferencesUtil.setAppPreference("OptionDragAction", false);
						SharedPreferencesUtil.setAppPreference("chatUserId", mContact.getRownum());				
						SharedPreferencesUtil.setAppPreference("UserIdForTxt", mContact.getRownum());
					    
				        // Passing v as the local state is what the drag listener reads back
				        // through event.getLocalState().
				        v.startDrag(data, //data to be dragged
				                    shadowBuilder, //drag shadow
				                    v, //local data about the drag and drop operation
				                    0   //no needed flags
				                    );

				        // The bubble hides while its shadow is dragged. ViewUtil.setViewVisible on
				        // ACTION_UP, or on ACTION_DRAG_ENDED in the drag listener, shows it again.
				        v.setVisibility(View.INVISIBLE);	
					}
					break;
				// Lifting the finger reports the release to SwipeUtil and makes the bubble visible
				// in case a move had hidden it.
				case MotionEvent.ACTION_UP:
					SwipeUtil.upAction();
					ViewUtil.setViewVisible(v);
					break;
				default:
					break;
				}
				
				return true;
			}
		});
		
		// Each bubble is also a drop target. Whether it reacts depends on the id of the dragged
		// view, not on the bubble being dragged over.
		mWrapper.getLayoutPeople().setOnDragListener(new View.OnDragListener() {
		
			@Override
			public boolean onDrag(View view, DragEvent event) {
				// This is the view given as local state to startDrag. If it is null, no branch
				// runs and the event is only acknowledged.
				View v = (View)event.getLocalState();
				
				// Both views are looked up inside the target view that receives the event, so the
				// colors and size change on the bubble under the drag.
				TextView txtName = (TextView)view.findViewById(R.id.txt_user_name);
				RelativeLayout layoutPeople = (RelativeLayout)view.findViewById(R.id.layout_people);
				
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutPeople.getLayoutParams();
				
				if (v != null) {
					switch (v.getId()) {
					// A dragged view with the layout_people id triggers nothing here. Only drags
					// whose source has another id restyle and resize this bubble.
					case R.id.layout_people:
						switch (event.getAction()) {
						case DragEvent.ACTION_DRAG_ENTERED:
							break;
						default:
							break;
						}
						break;
					default:
						switch (event.getAction()) {
						// On a drop the bubble gets back the look matching its own pending-chat
						// state, then the contact is recorded and the action is reported.
						case DragEvent.ACTION_DROP:
							if (mContact.getHasPendinChat() == 0) {
								mWrapper.getLayoutPeople().setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_orange_x));
								txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_orange));
							}else if (mContact.getHasPendinChat() != 0) {								
								switch (EnumUtil.optChatType.values()[mContact.getTypeLastMessage()]) {
								case GREETINGS:
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_purple_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_purple));
									break;
								case GEO:
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_indigo_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_indigo));
									break;
								case PICTURE:
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_red));
									break;
								case TEXT:
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_green_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_green));
									break;
								case BYE:
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_red));
									break;
								case EMOTICON:	
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_yellow_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_yellow));
									break;
								default:	
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_red));
									break;
								}
							} else {
								layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_orange_x));								
								txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_orange));
							}
							
							// The drop target becomes the current contact, so on the next redraw
							// its row is hidden by the chatUserId check in getView.
							SharedPreferencesUtil.setAppPreference("chatUserId", mContact.getRownum());
							SharedPreferencesUtil.setAppPreference("UserIdForTxt", mContact.getRownum());
							
							if (chatEventListener != null) {					
								// "chatActionId" is read as an ordinal of optMainChatEvent and
								// must be a valid index. The dragged view and this bubble are
								// handed to the listener.
								chatEventListener.onChatOption(EnumUtil.optMainChatEvent.values()[SharedPreferencesUtil.getIntPreference("chatActionId")], v, (RelativeLayout)view);
							}
							
							// Shrinks the bubble back to the minimum size, converted from dp to
							// pixels, that ACTION_DRAG_EXITED also uses.
							lp.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
							lp.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
							
							layoutPeople.setLayoutParams(lp);							
							
							layoutPeople.startAnimation(animBounceOut);
							
							break;
						// While a drag hovers over the bubble, it grows to the maximum size and
						// takes the color of the pending action, not of the contact's last
						// message. For example, TRASH shows gray and HI shows purple.
						case DragEvent.ACTION_DRAG_ENTERED:								
							lp.height = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
							lp.width = AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());							
							
							layoutPeople.setLayoutParams(lp);							
							
							switch (EnumUtil.optMainChatEvent.values()[SharedPreferencesUtil.getIntPreference("chatActionId")]) {
							case HI:
								layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_purple_x));									
								txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_purple));
								break;
							case PICTURE:
								layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));									
								txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_red));
								break;
							case GEO:
								layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_indigo_x));									
								txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_indigo));
								break;
							case TEXT:
								layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_green_x));									
								txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_green));
								break;
							case SMILE:
								layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_yellow_x));									
								txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_yellow));
								break;
							case BYE:
								layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));									
								txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_red));
								break;
							case TRASH:
								layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_gray_x));									
								txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_gray));
								break;
							default:	
								layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));									
								txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_red));
								break;
							}
							
							layoutPeople.startAnimation(animBounceIn);							
							break;
						// Leaving the bubble without dropping undoes ACTION_DRAG_ENTERED: minimum
						// size again and the contact's own colors, with orange when no chat is
						// pending.
						case DragEvent.ACTION_DRAG_EXITED:						
							lp.height = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
							lp.width = AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());														
							layoutPeople.setLayoutParams(lp);
							
							if (mContact.getHasPendinChat() != 0) {								
								switch (EnumUtil.optChatType.values()[mContact.getTypeLastMessage()]) {
								case GREETINGS:
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_purple_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_purple));
									break;
								case GEO:
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_indigo_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_indigo));
									break;
								case PICTURE:
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_red));
									break;
								case TEXT:
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_green_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_green));
									break;
								case BYE:
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_red));
									break;
								case EMOTICON:	
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_yellow_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_yellow));
									break;
								case NONE:
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_orange_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_orange));
									
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_red_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_red));
									break;
								default:	
									layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_orange_x));									
									txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_orange));
									break;
								}
							} else {
								layoutPeople.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.btn_orange_x));								
								txtName.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_curve_border_orange));
							}								
							
							layoutPeople.startAnimation(animBounceOut);
							break;
						// When the drag ends, this bubble is made visible again. This happens only
						// for drags whose source id is not layout_people.
						case DragEvent.ACTION_DRAG_ENDED:					
							ViewUtil.setViewVisible(view);	
							
							break;
						default:
							break;
						}
						break;
					}
				}
				
				// Returning true for every event, including ACTION_DRAG_STARTED, keeps this view
				// receiving the later events of the same drag.
				return true;
			}
		});
  		
  		// The user name is shown when it is non-empty. Otherwise the contact name is used, even if
  		// that is null or empty.
  		if(mContact.getUserName()!=null && !mContact.getUserName().isEmpty()){
  			mWrapper.getTextUserName().setText(mContact.getUserName());
  		}else{
  			mWrapper.getTextUserName().setText(mContact.getContactName());
  		}
  		
  		// getTypeUser is an ordinal of optBrowseContacts and must be a valid index, here and in
  		// the badge switch below.
  		switch (EnumUtil.optBrowseContacts.values()[mContact.getTypeUser()]) {
		case ROBOT:
			// A load still running for the contact this row showed before must not replace it.
			ImageUtils.initImageloader(mActivity).cancelDisplayTask(mWrapper.getImageContact());
			mWrapper.getImageContact().setImageResource(R.drawable.robot_thumb);
			break;
		default:
			// Other contact types load their profile picture through the image loader with the
			// browse-contact options. The listener below swaps in a processed version when loading
			// succeeds.
			ImageUtils.initImageloader(mActivity).displayImage(mContact.getProfilePicURL(), mWrapper.getImageContact(), 
  					ImageUtils.imgBrowseContactOptions(), new ImageLoadingListener() {					
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		
						// The loaded image is scaled to a SMALL thumbnail and then center-cropped.
						// If either step returns null, setImageBitmap is skipped and the view
						// keeps what the loader showed.
						Bitmap bitmap = ImageUtils.getBitmapThumbnail(loadedImage, EnumUtil.optPictureSize.SMALL);
						
						if (bitmap != null) {
							bitmap = ImageUtils.cropCenterBitmap(bitmap);
						}
						
						if (bitmap != null) {
							mWrapper.getImageContact().setImageBitmap(bitmap);
						}
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			break;
		}
  		
  		// The badge marks the channel: swipe_badge for SWIPE and ROBOT contacts, sms_badge for
  		// PHONE and mail_badge for EMAIL.
  		switch (EnumUtil.optBrowseContacts.values()[mContact.getTypeUser()]) {
		case ROBOT:
			mWrapper.getImageBadge().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.swipe_badge));
	  		break;
		case SWIPE:
			mWrapper.getImageBadge().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.swipe_badge));
	  		break;
		case PHONE:
			mWrapper.getImageBadge().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.sms_badge));
			break;
		case EMAIL:
			mWrapper.getImageBadge().setImageDrawable(mActivity.getResources().getDrawable(R.drawable.mail_badge));
			break;
		default:		
			break;
		}

		return convertView;
	}
	
	/**
	 * Runs on every press. It starts a countdown of ConstantUtil.timerTime ms that ticks every 10
	 * ms but only acts at the end. The field keeps a reference to the most recent timer; an
	 * earlier one still counting is cancelled.
	 */
	private void startCount(final UserModel mUser){
		
		// Chat actions are reset and the press is reported to SwipeUtil before the new countdown
		// is created.
		SwipeUtil.restartChatActions();		
		SwipeUtil.downAction();
		
		// Cancelling first makes sure only the newest press can fire an action. An older timer
		// never reaches onFinish.
		if (cdTimer != null)
			cdTimer.cancel();
		cdTimer = new CountDownTimer(ConstantUtil.timerTime, 10) {
			
			@Override
			public void onTick(long millisUntilFinished) {

			}
			
			@Override
			public void onFinish() {
				// The action runs only if "OptionDragAction" is still true when the countdown
				// ends. A drag start sets it to false, so a press that became a drag opens
				// nothing. mUser is the contact captured at press time, not whatever the row shows
				// later.
				if(SharedPreferencesUtil.getBooelanPreference("OptionDragAction") && mUser != null){
					// SWIPE and ROBOT contacts open the chat screen with no initial event and log
					// a tap to analytics. PHONE and EMAIL contacts get an SMS or e-mail invite.
					// Other types do nothing.
					switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]) {
					case SWIPE:
						SwipeUtil.openChatActivity(mActivity, mUser.getUserId(), null, EnumUtil.optMainChatEvent.NONE);
						GoogleAnalyticsUtil.trackEvent("Chat", "Action", "Tap On User");
						break;
					case ROBOT:
						SwipeUtil.openChatActivity(mActivity, mUser.getUserId(), null, EnumUtil.optMainChatEvent.NONE);
						GoogleAnalyticsUtil.trackEvent("Chat", "Action", "Tap On Robot");
						break;
					case PHONE:
						SwipeUtil.inviteUserSms(mActivity, mUser.getPhone(), mUser.getContactName());
						break;
					case EMAIL:
						SwipeUtil.inviteUserEmail(mActivity, mUser.getEmail(), mUser.getContactName());
						break;
					default:
						break;
					}
				}
			}
		};
		
		cdTimer.start();
	}
	
	/**
	 * Replaces any listener set before. Passing null stops drops from triggering chat actions.
	 */
	public void setChatEventListener(ChatEventListener listener){
		this.chatEventListener=listener;
	}
}
