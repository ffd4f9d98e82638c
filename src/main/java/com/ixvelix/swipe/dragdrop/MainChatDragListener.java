/*
 * Handles drag events on the six chat buttons (hi, picture, geo, paste, smile, trash), where the
 * view receiving the event is the drop target and the event's local state is the dragged view. If
 * the dragged view is itself one of those buttons, the listener only makes it visible again when
 * the drag ends or drops. Otherwise the target's id picks its colour. Entering grows the target to
 * the maximum size with a pressed background and a bounce-in. Exiting restores the minimum size
 * and normal background with a bounce-out. A drop restores the target, reports the matching chat
 * event and fades the dragged view in, except for trash.
 */
package com.ixvelix.swipe.dragdrop;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.listener.MainChatSelectorListener;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.ViewUtil;

public class MainChatDragListener implements View.OnDragListener
{
	/**
	 * Used only to load background drawables for the targets.
	 */
	private Context 						context;
	private MainChatSelectorListener 		sListener;
	/**
	 * Both animations are loaded once and shared by every target this listener is attached to.
	 */
	private Animation 						animBounceIn 	= null;
	private Animation 						animBounceOut 	= null;

	/**
	 * The animations are loaded from the application instance rather than the passed context.
	 */
	public MainChatDragListener(Context context, MainChatSelectorListener sListener)
	{
		animBounceIn 	= AnimationUtils.loadAnimation(Application.getInstance(), R.anim.bounce_to_big);
		animBounceOut	= AnimationUtils.loadAnimation(Application.getInstance(), R.anim.bounce_to_small);
	
		this.context =context;
		this.sListener =sListener;
	}
	
	/**
	 * Every drag must carry a View as local state, as LocatorTouchListener's startDrag does;
	 * otherwise the cast or the getId call below fails.
	 */
	@Override
	public boolean onDrag(View view, DragEvent event) 				// view = drop target, event local state = dragged view
	{
		// dragged view
		View viewDrag 						= (View) event.getLocalState();
		// The target must sit in a RelativeLayout, or this cast throws; the same params object is
		// changed and set back to resize the target.
		RelativeLayout.LayoutParams param 	= (RelativeLayout.LayoutParams) view.getLayoutParams();
		
		// The dragged view is checked first: when it is one of the chat buttons, no highlighting,
		// resizing or callback happens, so dropping one chat button on another only restores its
		// visibility.
		switch(viewDrag.getId())
		{
			case R.id.layout_chat_hi:
		
				switch(event.getAction())
				{
				// ENDED and DROP both make the dragged button visible again, whichever target
				// reports them.
				case DragEvent.ACTION_DRAG_ENDED:
					ViewUtil.setViewVisible(viewDrag);
					break;
				case DragEvent.ACTION_DROP:
					ViewUtil.setViewVisible(viewDrag);
					break;
				}
				
			break;
			case R.id.layout_chat_picture:
		
				
				switch(event.getAction())
				{
					case DragEvent.ACTION_DRAG_ENDED:
						ViewUtil.setViewVisible(viewDrag);
						break;
					case DragEvent.ACTION_DROP:
						ViewUtil.setViewVisible(viewDrag);
						break;
				
				}
				
			break;
			case R.id.layout_chat_geo:
		
				switch(event.getAction())
				{
					case DragEvent.ACTION_DRAG_ENDED:
						ViewUtil.setViewVisible(viewDrag);
						break;
					case DragEvent.ACTION_DROP:
						ViewUtil.setViewVisible(viewDrag);
					break;
				}
				
			break;
			case R.id.layout_chat_paste:
		
				switch(event.getAction())
				{
					case DragEvent.ACTION_DRAG_ENDED:
							ViewUtil.setViewVisible(viewDrag);
						break;
					case DragEvent.ACTION_DROP:
							ViewUtil.setViewVisible(viewDrag);
					break;
				}
				
			break;
			case R.id.layout_chat_smile:
		
				switch(event.getAction())
				{
					case DragEvent.ACTION_DRAG_ENDED:
						ViewUtil.setViewVisible(viewDrag);
						break;
					case DragEvent.ACTION_DROP:
							ViewUtil.setViewVisible(viewDrag);
					break;
				}
				
			break;
			case R.id.layout_chat_trash:
		
				switch(event.getAction())
				{
					case DragEvent.ACTION_DRAG_ENDED:
						ViewUtil.setViewVisible(viewDrag);
						break;
					case DragEvent.ACTION_DROP:
						ViewUtil.setViewVisible(viewDrag);
					break;
				}
				
			break;
		
			// Reached when the dragged view is not a chat button, for example a locator circle;
			// now the target's id decides the colour and the event reported.
			default:
				
				switch(view.getId())
				{
					case R.id.layout_chat_hi:
						
						switch(event.getAction())
						{
							// On a drop the order is: normal background, callback, fade-in of the
							// dragged view inside the target, then shrink with a bounce-out, so
							// the target ends in its resting state.
							case DragEvent.ACTION_DROP:
										
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_purple_x));
								onDragOption(EnumUtil.optMainChatEvent.HI);
								
								// Casts the target to RelativeLayout, so the target itself must
								// also be one.
								ViewUtil.setFadeInAnimation(viewDrag, (RelativeLayout) view);
								
								// Shrink back to normal size
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								
								view.setLayoutParams(param);
								view.startAnimation(animBounceOut);
										
							break;
							// ENDED reaches every target that accepted the drag, so the dragged
							// view is made visible again even when it was released outside all
							// targets.
							case DragEvent.ACTION_DRAG_ENDED:
								ViewUtil.setViewVisible(viewDrag);
							break;

							// Example: dragging over the hi button sets width and height to the
							// maximum size converted from dp to px, shows the pressed purple
							// background and bounces in; leaving it reverses all three.
							case DragEvent.ACTION_DRAG_ENTERED:
								
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
								
								view.setLayoutParams(param);
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_purple_pressed_x));
								view.startAnimation(animBounceIn);
								
							break;
							// Exactly undoes the ENTERED case, so repeated enter and exit always
							// leave the button at minimum size.
							case DragEvent.ACTION_DRAG_EXITED:
			
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								
								view.setLayoutParams(param);
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_purple_x));
								view.startAnimation(animBounceOut);
							break;
						}
					break;
					case R.id.layout_chat_picture:
						
						switch(event.getAction())
						{
							// Same steps as the hi button, with red backgrounds and the PICTURE
							// event.
							case DragEvent.ACTION_DROP:
										
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_red_x));
								onDragOption(EnumUtil.optMainChatEvent.PICTURE);
								
								ViewUtil.setFadeInAnimation(viewDrag, (RelativeLayout) view);
								
								// Shrink back to normal size
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								
								view.setLayoutParams(param);
								view.startAnimation(animBounceOut);
										
							break;
							case DragEvent.ACTION_DRAG_ENDED:
								ViewUtil.setViewVisible(viewDrag);
							break;

							case DragEvent.ACTION_DRAG_ENTERED:						
							
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
								
								view.setLayoutParams(param);
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_red_pressed_x));
								view.startAnimation(animBounceIn);
								
							break;
							case DragEvent.ACTION_DRAG_EXITED:
			
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								
								view.setLayoutParams(param);
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_red_x));
								view.startAnimation(animBounceOut);
							break;
						}
					break;
					case R.id.layout_chat_geo:
		
						switch(event.getAction())
						{
							// Same steps as the hi button, with indigo backgrounds and the GEO
							// event.
							case DragEvent.ACTION_DROP:
										
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_indigo_x));
								onDragOption(EnumUtil.optMainChatEvent.GEO);
								
								ViewUtil.setFadeInAnimation(viewDrag, (RelativeLayout) view);
								
								// Shrink back to normal size
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								
								view.setLayoutParams(param);
								view.startAnimation(animBounceOut);
										
							break;
							case DragEvent.ACTION_DRAG_ENDED:
								ViewUtil.setViewVisible(viewDrag);
							break;

							case DragEvent.ACTION_DRAG_ENTERED:		
							
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
								
								view.setLayoutParams(param);
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_indigo_pressed_x));
								view.startAnimation(animBounceIn);
								
							break;
							case DragEvent.ACTION_DRAG_EXITED:
			
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								
								view.setLayoutParams(param);
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_indigo_x));
								view.startAnimation(animBounceOut);
							break;
						}
					break;
					case R.id.layout_chat_paste:
		
						switch(event.getAction())
						{
							case DragEvent.ACTION_DROP:
										
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_green_x));
								// The paste button reports the TEXT event, not a paste-named one.
								onDragOption(EnumUtil.optMainChatEvent.TEXT);
								
								ViewUtil.setFadeInAnimation(viewDrag, (RelativeLayout) view);
								
								// Shrink back to normal size
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								
								view.setLayoutParams(param);
								view.startAnimation(animBounceOut);
										
							break;
							case DragEvent.ACTION_DRAG_ENDED:
								ViewUtil.setViewVisible(viewDrag);
							break;

							case DragEvent.ACTION_DRAG_ENTERED:
								
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
								
								view.setLayoutParams(param);
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_green_pressed_x));
								view.startAnimation(animBounceIn);
								
							break;
							case DragEvent.ACTION_DRAG_EXITED:
			
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								
								view.setLayoutParams(param);
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_green_x));
								view.startAnimation(animBounceOut);
							break;
						}
					break;
					case R.id.layout_chat_smile:
		
						switch(event.getAction())
						{
							case DragEvent.ACTION_DROP:
										
								// Same steps as the hi button, with yellow backgrounds and the
								// SMILE event.
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_yellow_x));
								onDragOption(EnumUtil.optMainChatEvent.SMILE);
								
								ViewUtil.setFadeInAnimation(viewDrag, (RelativeLayout) view);
								
								// Shrink back to normal size
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								
								view.setLayoutParams(param);
								view.startAnimation(animBounceOut);
										
							break;
							case DragEvent.ACTION_DRAG_ENDED:
								ViewUtil.setViewVisible(viewDrag);
							break;

							case DragEvent.ACTION_DRAG_ENTERED:
							
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
								
								view.setLayoutParams(param);
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_yellow_pressed_x));
								view.startAnimation(animBounceIn);
								
							break;
							case DragEvent.ACTION_DRAG_EXITED:
			
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								
								view.setLayoutParams(param);
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_yellow_x));
								view.startAnimation(animBounceOut);
							break;
						}
					break;
					case R.id.layout_chat_trash:
		
						switch(event.getAction())
						{
							// Unlike the other targets, a drop on trash does not fade the dragged
							// view into the target; it stays hidden until ENDED makes it visible.
							case DragEvent.ACTION_DROP:
										
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gray_x));
								onDragOption(EnumUtil.optMainChatEvent.TRASH);
								
								// Shrink back to normal size
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								
								view.setLayoutParams(param);
								view.startAnimation(animBounceOut);
										
							break;
							case DragEvent.ACTION_DRAG_ENDED:
								ViewUtil.setViewVisible(viewDrag);
							break;

							case DragEvent.ACTION_DRAG_ENTERED:
							
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMaxSizeView());
								
								view.setLayoutParams(param);
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gray_pressed_x));
								view.startAnimation(animBounceIn);
								
							break;
							case DragEvent.ACTION_DRAG_EXITED:
			
								param.height 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								param.width 	= AndroidUtil.dpToPx(SwipeUtil.getMinSizeView());
								
								view.setLayoutParams(param);
								view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gray_x));
								view.startAnimation(animBounceOut);
							break;
						}
					break;
				}
			break;
		}

		// Returning true for every action, including ACTION_DRAG_STARTED, tells the framework this
		// view accepts the drag, so it goes on to receive the ENTERED, EXITED, DROP and ENDED
		// events handled above.
		return true;
	}
	
	/**
	 * Selected a Drag Option
	 */
	private void onDragOption(EnumUtil.optMainChatEvent optSelector)
	{
		// When no listener was supplied, drops still update the target's look but report nothing.
		if(sListener!= null)
			sListener.onDragDrop(optSelector);
	}
}
