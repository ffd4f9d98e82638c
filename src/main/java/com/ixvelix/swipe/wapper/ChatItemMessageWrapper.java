/*
 * Caches the views of one chat message row, one layout per kind of message: text, picture,
 * location, link, goodbye and emoticon. Getters look up their view on first use and keep it.
 * setEmoticonText builds on three of these getters. It hides the image view and both text views,
 * then makes exactly one of them visible, based on the value SwipeUtil.getSmileFromString returns
 * for the string.
 */
package com.ixvelix.swipe.wapper;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.emojicon.EmojiconTextView;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.widget.RoundedImageView;

public class ChatItemMessageWrapper {
	
	/**
	 * Root of the message row; every cached view is a descendant found by id under it.
	 */
	private View base = null;
	private LinearLayout layoutWrapper = null;
	private LinearLayout layoutAdvanceChatGeo = null;
	private RelativeLayout layoutAdvanceChatText = null;
	private RelativeLayout layoutAdvanceChatPicture = null;
	private RelativeLayout layoutAdvanceChatUrl = null;
	private RelativeLayout layoutAdvanceChatBye = null;
	private RelativeLayout layoutAdvanceChatEmoticon = null;
	
	private TextView txtViewUserTime = null;
	private TextView txtViewByeMessage = null;
	private TextView txtViewMessage = null;
	private TextView txtLocationAddress = null;
	private TextView txtViewUrlMessage= null;
	private TextView txtViewLollyEmoticon = null;
	
	/**
	 * Separate from the plain emoticon TextView because setEmoticonText picks between the two at
	 * run time.
	 */
	private EmojiconTextView txtViewEmoticon = null;
	
	private ImageView imgSharePicture= null;
	private ImageView imgGeoShare = null;
	
	/**
	 * Shared by all sixteen recognised emoticons; only its drawable changes between them.
	 */
	private RoundedImageView imgAdapterSmile = null;
	
	public ChatItemMessageWrapper(View base)
	{
		this.base = base;
	}
	
	/**
	 * Each of the sixteen named constants shows the image view with one fixed drawable. Any other
	 * value shows the raw string as text. The drawable numbers do not follow the constant order:
	 * SEVEN uses emoji_014 and NINE uses emoji_002. Check this table when adding or reordering
	 * constants.
	 */
	public void setEmoticonText(String sEmoticon)
	{
		// Hiding all three first keeps a recycled row from leaving a previous emoticon visible
		// next to the new one.
		getImageSmile().setVisibility(View.GONE);
		getTxtEmoticon().setVisibility(View.GONE);
		getTxLollyEmoticon().setVisibility(View.GONE);
		
		// A constant missing from the cases below ends up in default and is shown as plain text.
		switch(SwipeUtil.getSmileFromString(sEmoticon))
		{
		    case FIRST:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_005));
			break;
		    case SECOND:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_009));
			break;
		    case THIRD:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_010));
			break;
		    case FOUR:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_012));
			break;
		    case FIVE:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_013));
			break;
		    case SIX:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_016));
			break;
		    case SEVEN:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_014));
		    break;

		    case EIGHT:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_006));
		    break;

		    case NINE:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_002));
			break;

		    case TEN:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_011));
			break;

		    case ELEVEN:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_004));
			break;

		    case TWELVE:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_001));
			break;

		    case THIRTEEN:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_007));
			break;

		    case FOURTEEN:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_015));
			break;

		    case FIVETEEN:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_003));
			break;

		    case SIXTEEN:
		    	getImageSmile().setVisibility(View.VISIBLE);
		    	getImageSmile().setImageDrawable(Application.getInstance().getResources().getDrawable(R.drawable.emoji_008));
			break;
		    
		    // Unmatched strings are shown as text rather than dropped.
		    default:
		    	// When AndroidUtil.isMaterial() returns true, the plain TextView is used;
		    	// otherwise the EmojiconTextView is used. Only the chosen one becomes visible.
		    	if(AndroidUtil.isMaterial()){
		    		getTxLollyEmoticon().setText(sEmoticon);
		    		getTxLollyEmoticon().setVisibility(View.VISIBLE);
		    	}else{
		    		getTxtEmoticon().setText(sEmoticon);
			    	getTxtEmoticon().setVisibility(View.VISIBLE);	
		    	}
			break;
		}
		
	}
	
	public LinearLayout getLayoutWrapper()
	{
		if(layoutWrapper == null)
		{
			layoutWrapper = (LinearLayout)base.findViewById(R.id.layout_wrapper);
		}
		
		return layoutWrapper;
	}
	
	public TextView getTxtUserTime()
	{
		if(txtViewUserTime == null)
		{
			txtViewUserTime = (TextView)base.findViewById(R.id.txt_view_user_time);
		}
		
		return txtViewUserTime;
	}
	
	public TextView getTxtMessage()
	{
		if(txtViewMessage == null)
		{
			txtViewMessage = (TextView)base.findViewById(R.id.txt_view_message);
		}
		
		return txtViewMessage;
	}
	
	public TextView getTxtByeMessage()
	{
		if(txtViewByeMessage == null)
		{
			txtViewByeMessage = (TextView)base.findViewById(R.id.txt_view_bye_message);
		}
		
		return txtViewByeMessage;
	}
	
	public TextView getTxtAddress()
	{
		if(txtLocationAddress == null)
		{
			txtLocationAddress = (TextView)base.findViewById(R.id.txt_location_address);
		}
		
		return txtLocationAddress;
	}
	
	public TextView getTxtUrl()
	{
		if(txtViewUrlMessage == null)
		{
			txtViewUrlMessage = (TextView)base.findViewById(R.id.txt_view_url_message);
		}
		
		return txtViewUrlMessage;
	}
	
	
	/**
	 * Called up to three times by setEmoticonText. Only the first call searches the tree.
	 */
	public TextView getTxLollyEmoticon()
	{
		if(txtViewLollyEmoticon == null)
		{
			txtViewLollyEmoticon = (TextView)base.findViewById(R.id.txt_view_lolly_emoticon);
		}
		
		return txtViewLollyEmoticon;
	}
	
	
	public EmojiconTextView getTxtEmoticon()
	{
		if(txtViewEmoticon == null)
		{
			txtViewEmoticon = (EmojiconTextView)base.findViewById(R.id.txt_view_emoticon);
		}
		
		return txtViewEmoticon;
	}
	
	
	
	public ImageView getImageShare()
	{
		if(imgSharePicture == null)
		{
			imgSharePicture = (ImageView)base.findViewById(R.id.img_pic_share);
		}
		
		return imgSharePicture;
	}
	
	public ImageView getImageGeo()
	{
		if(imgGeoShare == null)
		{
			imgGeoShare = (ImageView)base.findViewById(R.id.img_geo_share);
		}
		
		return imgGeoShare;
	}
	
	
	/**
	 * Every emoticon case calls this twice; after the first lookup the cached view is returned.
	 */
	public RoundedImageView getImageSmile()
	{
		if(imgAdapterSmile == null)
		{
			imgAdapterSmile = (RoundedImageView)base.findViewById(R.id.img_adapter_smile);
		}
		
		return imgAdapterSmile;
	}
	
	
	
	/**
	 * Unlike the other message-kind containers, this one is cast to LinearLayout, so the location
	 * container in the layout must be a LinearLayout.
	 */
	public LinearLayout getLayoutGeoWrapper()
	{
		if(layoutAdvanceChatGeo == null)
		{
			layoutAdvanceChatGeo = (LinearLayout)base.findViewById(R.id.layout_advance_chat_geo);
		}
		
		return layoutAdvanceChatGeo;
	}
		
	public RelativeLayout getLayoutPictureWrapper()
	{
		if(layoutAdvanceChatPicture == null)
		{
			layoutAdvanceChatPicture = (RelativeLayout)base.findViewById(R.id.layout_advance_chat_picture);
		}
		
		return layoutAdvanceChatPicture;
	}
	
	public RelativeLayout getLayoutTextWrapper()
	{
		if(layoutAdvanceChatText == null)
		{
			layoutAdvanceChatText = (RelativeLayout)base.findViewById(R.id.layout_advance_chat_text);
		}
		
		return layoutAdvanceChatText;
	}
	
	public RelativeLayout getLayoutByeWrapper()
	{
		if(layoutAdvanceChatBye == null)
		{
			layoutAdvanceChatBye = (RelativeLayout)base.findViewById(R.id.layout_advance_chat_goodbye);
		}
		
		return layoutAdvanceChatBye;
	}
	
	
	public RelativeLayout getLayoutEmoticonWrapper()
	{
		if(layoutAdvanceChatEmoticon == null)
		{
			layoutAdvanceChatEmoticon = (RelativeLayout)base.findViewById(R.id.layout_advance_chat_emoticon);
		}
		
		return layoutAdvanceChatEmoticon;
	}
	
	
	public RelativeLayout getLayoutUrlWrapper()
	{
		if(layoutAdvanceChatUrl == null)
		{
			layoutAdvanceChatUrl = (RelativeLayout)base.findViewById(R.id.layout_advance_chat_url);
		}
		
		return layoutAdvanceChatUrl;
	}
	
	

}
