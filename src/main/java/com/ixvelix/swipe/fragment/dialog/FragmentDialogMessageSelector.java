/*
 * Lists the stored actions for the message type passed in the arguments under TAG_MESSAGE_TYPE and
 * lets the user pick one. onCreate reads that type and creates the DAO, and onViewCreated fills
 * the adapter from aDao.getAllActions and wires up item and layout clicks. Picking an item of type
 * GREETING saves its action name to a preference; any pick starts the exit animation and calls the
 * listener with null. The dialog is dismissed when the fade-out ends.
 */
package com.ixvelix.swipe.fragment.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixvelix.swipe.R;
import com.ixvelix.swipe.adapter.MessagesListAdapter;
import com.ixvelix.swipe.db.ActionsDAO;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.SharedPreferencesUtil;

public class FragmentDialogMessageSelector extends DialogFragment implements
		Animation.AnimationListener, AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String TAG = "FragmentDialogMessageSelector";
	public static final String TAG_MESSAGE_TYPE = "MessageTypeToShow";
	private EnumUtil.optMessagesType optMsgType;
	private View rootView;
	private RelativeLayout main_layout;
	private Animation anim, animOut;
	private ActionsDAO aDao;
	private MessagesListAdapter mAdapter;
	private ListView lstViewMessages;
	private boolean exit;
	private DialogSelectListener dsListener;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_enter);
		animOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_exit);
		animOut.setAnimationListener(this);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Transparents);
		exit = true;
		aDao = new ActionsDAO();
		// The arguments must contain TAG_MESSAGE_TYPE before the fragment is created; a null type
		// makes the switch in onItemClick throw NullPointerException.
		optMsgType = (EnumUtil.optMessagesType) getArguments().getSerializable(FragmentDialogMessageSelector.TAG_MESSAGE_TYPE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean consumed = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (exit)
						main_layout.startAnimation(animOut);
					exit = false;
					consumed = true;
				}
				return consumed;
			}
		});

		rootView = inflater.inflate(R.layout.fragment_dialog_message_selection, container, false);

		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getMainLayout().setOnClickListener(this);
		getListViewMessages().setAdapter(getListAdapter());
		getListViewMessages().setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: with optMsgType set to GREETING, tapping row 2 stores the action name of
		// adapter item 2; any other type leaves the preferences untouched.
		switch(optMsgType)
		{
			case GREETING:
				SharedPreferencesUtil.setAppPreference("GreetingMessageToSendInThePush", mAdapter.getItem(position).getActionName());
				break;
			default:
				break;
		}
		dismissDialog();
		
		// The listener is called right after the exit animation starts, so it runs while the
		// dialog is still on screen.
		if(dsListener != null)
			dsListener.dialogConfirmation(null);
	}

	@Override
	public void onStart() {
		super.onStart();
		getMainLayout().setAnimation(anim);
	}

	/**
	 * Only animOut has this listener, so the dialog is dismissed only at the end of the fade-out.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		getDialog().dismiss();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	public void dismissDialog(){
		getMainLayout().startAnimation(animOut);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_layout:
			dismissDialog();
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Each call builds a new adapter and replaces mAdapter. onItemClick reads mAdapter, so it
	 * matches the list only because onViewCreated calls this once.
	 */
	public MessagesListAdapter getListAdapter() {
		mAdapter = new MessagesListAdapter(getActivity());
		mAdapter.addAll(aDao.getAllActions(optMsgType));
		return mAdapter;
	}

	public RelativeLayout getMainLayout() {
		if (main_layout == null) {
			main_layout = (RelativeLayout) rootView.findViewById(R.id.main_layout);
		}
		return main_layout;
	}

	/**
	 * The list lookup is lazy and cached, and it needs rootView from onCreateView.
	 */
	public ListView getListViewMessages() {
		if(lstViewMessages == null){
			lstViewMessages = (ListView) rootView.findViewById(R.id.lst_view_messages);
		}
		return lstViewMessages;
	}

	public DialogSelectListener getDsListener() {
		return dsListener;
	}

	public void setDsListener(DialogSelectListener dsListener) {
		this.dsListener = dsListener;
	}	

}
