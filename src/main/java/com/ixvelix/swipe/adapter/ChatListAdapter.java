/*
 * Renders chat messages in one shared row layout that holds a section for each kind of message,
 * showing only the section that matches the message type. getView aligns the row right when
 * getIsItYou is 1 and left otherwise, formats the timestamp, then switches on the type. Text,
 * emoticon and bye messages fill a text view, pictures and map previews load asynchronously
 * through the image loader, and greetings also get a background chosen by changeColorOfText. Rows
 * are recycled through the wrapper in the view tag, which is why each case sets the visibility of
 * every section and not just its own.
 */
package com.ixvelix.swipe.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.model.ChatItemModel;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.DateTimeUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.wapper.ChatItemMessageWrapper;
import com.ixvelix.swipe.webclient.SwipeApi;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ChatListAdapter extends ArrayAdapter<ChatItemModel>
{

    private Activity mActivity = null;

    public ChatListAdapter(Activity activity)
    {
        // The resource id is 0 because getView inflates its own layout.
        super(activity, 0);
        mActivity =activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ChatItemModel mChat =getItem(position);
        // getTypeMessage is read as an ordinal of optChatType, so a value outside the enum's range
        // throws before any view is touched.
        EnumUtil.optChatType optChat=EnumUtil.optChatType.values()[mChat.getTypeMessage()];
        final ChatItemMessageWrapper wrapper;

        if (convertView == null)
        {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.list_item_advanced_chat, parent, false);
            wrapper = new ChatItemMessageWrapper(convertView);
            convertView.setTag(wrapper);
        }
        else
        {
            wrapper = (ChatItemMessageWrapper) convertView.getTag();
        }

        // The same gravity is applied to the row wrapper and to whichever message section is
        // shown.
        int gravity=0;

        if(mChat.getIsItYou()==1)
            gravity=Gravity.RIGHT;
        else
            gravity=Gravity.LEFT;


        // getTimeMessage must parse as a long; Long.parseLong throws on null or on non-numeric
        // text.
        wrapper.getTxtUserTime().setText(DateTimeUtils.getDateFromLong(EnumUtil.optDateTime.CHAT, Long.parseLong(mChat.getTimeMessage())));
        wrapper.getLayoutWrapper().setGravity(gravity);

        // Recycles the image view's drawing-cache bitmap, if there is one, before the row is bound
        // again.
        if(wrapper.getImageShare().getDrawingCache()!=null)
        {
            wrapper.getImageShare().getDrawingCache().recycle();
        }

        switch (optChat)
        {
            // TEXT messages appear in the url section; the text section is used only by GREETINGS.
            case TEXT:
                wrapper.getLayoutUrlWrapper().setGravity(gravity);
                wrapper.getLayoutUrlWrapper().setVisibility(View.VISIBLE);

                wrapper.getLayoutEmoticonWrapper().setVisibility(View.GONE);
                wrapper.getLayoutByeWrapper().setVisibility(View.GONE);
                wrapper.getLayoutTextWrapper().setVisibility(View.GONE);
                wrapper.getLayoutPictureWrapper().setVisibility(View.GONE);
                wrapper.getLayoutGeoWrapper().setVisibility(View.GONE);

                wrapper.getTxtUrl().setText(mChat.getMessage());

                break;
            case EMOTICON:
                wrapper.getLayoutEmoticonWrapper().setGravity(gravity);
                wrapper.getLayoutEmoticonWrapper().setVisibility(View.VISIBLE);

                wrapper.getLayoutByeWrapper().setVisibility(View.GONE);
                wrapper.getLayoutTextWrapper().setVisibility(View.GONE);
                wrapper.getLayoutPictureWrapper().setVisibility(View.GONE);
                wrapper.getLayoutGeoWrapper().setVisibility(View.GONE);
                wrapper.getLayoutUrlWrapper().setVisibility(View.GONE);

                wrapper.setEmoticonText(mChat.getMessage());

                break;
            case BYE:
                wrapper.getLayoutByeWrapper().setGravity(gravity);
                wrapper.getLayoutByeWrapper().setVisibility(View.VISIBLE);

                wrapper.getLayoutTextWrapper().setVisibility(View.GONE);
                wrapper.getLayoutPictureWrapper().setVisibility(View.GONE);
                wrapper.getLayoutGeoWrapper().setVisibility(View.GONE);
                wrapper.getLayoutEmoticonWrapper().setVisibility(View.GONE);
                wrapper.getLayoutUrlWrapper().setVisibility(View.GONE);

                wrapper.getTxtByeMessage().setText(mChat.getMessage());

                break;
            case PICTURE:
                wrapper.getLayoutPictureWrapper().setGravity(gravity);
                wrapper.getLayoutPictureWrapper().setVisibility(View.VISIBLE);

                wrapper.getLayoutTextWrapper().setVisibility(View.GONE);
                wrapper.getLayoutByeWrapper().setVisibility(View.GONE);
                wrapper.getLayoutGeoWrapper().setVisibility(View.GONE);
                wrapper.getLayoutEmoticonWrapper().setVisibility(View.GONE);
                wrapper.getLayoutUrlWrapper().setVisibility(View.GONE);

                String urlPath=mChat.getMessage();
                if(urlPath.toLowerCase().contains("http"))
                    urlPath=mChat.getMessage().replace(".jpg", "_thumb.jpg");
                else if(!urlPath.toLowerCase().contains("file:/"))
                    urlPath = "file:/"+urlPath;

                // The loader calls back asynchronously; only completion is handled, and the start,
                // failure and cancel callbacks do nothing.
                ImageUtils.initImageloader(mActivity).displayImage(urlPath, wrapper.getImageShare(), ImageUtils.imgChatPreviewOptions(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view)
                    {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                    {
                        // The picture section is resized to the bitmap with 15dp side margins, so
                        // the bubble follows the image size; if resizing returns null, nothing
                        // more is changed.
                        Bitmap resizeBitmap = ImageUtils.getResizeBitmap(loadedImage);

                        if(resizeBitmap!=null)
                        {
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(resizeBitmap.getWidth(), resizeBitmap.getHeight());
                            layoutParams.setMargins(AndroidUtil.dp(15), 0, AndroidUtil.dp(15), 0);
                            wrapper.getLayoutPictureWrapper().setLayoutParams(layoutParams);

                            wrapper.getImageShare().setImageBitmap(resizeBitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

                break;
            case GEO:
                wrapper.getLayoutGeoWrapper().setGravity(gravity);
                wrapper.getLayoutGeoWrapper().setVisibility(View.VISIBLE);

                wrapper.getLayoutTextWrapper().setVisibility(View.GONE);
                wrapper.getLayoutByeWrapper().setVisibility(View.GONE);
                wrapper.getLayoutPictureWrapper().setVisibility(View.GONE);
                wrapper.getLayoutEmoticonWrapper().setVisibility(View.GONE);
                wrapper.getLayoutUrlWrapper().setVisibility(View.GONE);


                wrapper.getTxtAddress().setText(mChat.getAddress());

                // The message holds two comma-separated coordinates, so "12.5,-3.25" splits into
                // "12.5" and "-3.25"; text with no comma throws at strLocation[1].
                String[] strLocation=mChat.getMessage().split(",");

                ImageUtils.initImageloader(mActivity).displayImage(SwipeApi.getGooglePreviewPicture(strLocation[0], strLocation[1]),
                                                                wrapper.getImageGeo(),
                                                                ImageUtils.imgMapPreview());
                break;
            case GREETINGS:
                wrapper.getLayoutTextWrapper().setGravity(gravity);
                
                wrapper.getLayoutTextWrapper().setVisibility(View.VISIBLE);
                wrapper.getLayoutPictureWrapper().setVisibility(View.GONE);
                wrapper.getLayoutByeWrapper().setVisibility(View.GONE);
                wrapper.getLayoutGeoWrapper().setVisibility(View.GONE);
                wrapper.getLayoutEmoticonWrapper().setVisibility(View.GONE);
                wrapper.getLayoutUrlWrapper().setVisibility(View.GONE);

                // Picks the background from the message text before the text is shown.
                changeColorOfText(wrapper.getLayoutTextWrapper(), mChat.getMessage());
                wrapper.getTxtMessage().setText(mChat.getMessage());
                break;
        }


        return convertView;
    }

    /**
     * Picks the greeting bubble border: the geo border when the text contains OMW or Here!
     * (case-sensitive), and the plain text border otherwise.
     */
    private void changeColorOfText(RelativeLayout mLayoutWrapper,String sText)
    {
        if(sText.contains("OMW") || sText.contains("Here!"))
            mLayoutWrapper.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_border_geo));
        else
            mLayoutWrapper.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.rectangle_border_text));
    }
}
