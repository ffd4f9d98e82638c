/*
 * Shows a searchable, pull-to-refresh list that merges users stored through UserDAO with phone and
 * email contacts from ContactUtils, sorted by contact name. fillUserList rebuilds the shared
 * aUsers list and pushes it into the adapter, and the search callbacks refill the adapter from
 * that list by lower-cased name prefix. A pull refresh posts a request whose result replaces the
 * stored friends and, while bFillList is still true, rebuilds the list. Taps open a chat or an SMS
 * or email invite depending on the contact type. Back either stops a running refresh or leaves in
 * the way the launching intent asked for.
 */
package com.ixvelix.swipe.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.adapter.BrowseContactListAdapter;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.fragment.dialog.FragmentDialogViralInvitation;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.listener.SendHiBrowseInterface;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.ContactUtils;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.SwipeUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestSignUpNotification;
import com.ixvelix.swipe.webclient.request.RequestSwipeUsers;
import com.ixvelix.swipe.widget.FooterListBrowseContact;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;

public class BrowseActivity extends MainActivity implements SendHiBrowseInterface,
		SearchView.OnQueryTextListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

	public static final String TAG = "BrowseActivity";
	/**
	 * Extras key for the EnumUtil.optBackBrowse value that onBackPressed switches on; onCreate
	 * reads it through getExtras(), so the launching intent must carry extras.
	 */
	public static final String TAG_BACK_BROWSE = "BackBrowse";
	private SwipeRefreshLayout swipeLayout;
	private SearchView searchView;
	private Button btnInvite;
	/**
	 * Lower-cased query from the SearchView; it stays null until the first query callback runs.
	 */
	private String textToSearch;
	private BrowseContactListAdapter mAdapter;
	private ListView lstViewUsers;
	private EnumUtil.optBackBrowse optBackBrowse;
	private UserDAO userDao;
	/**
	 * Full merged list in sorted order, used as the unfiltered source when filtering or collapsing
	 * the search; both fillUserList and the refresh callback replace it.
	 */
	private ArrayList<UserModel> aUsers;
	private TextView txtViewEmpty;
	private ImageView imgHandInvite;
	private FragmentDialogViralInvitation fDialogViralConfirmation;
	private FooterListBrowseContact mFooterBrowse;
	/**
	 * Makes the first onQueryTextChange call only record the query, without refiltering the
	 * adapter.
	 */
	private boolean showFirstList = true;
	/**
	 * Set true by onRefresh and false by onBackPressed; the refresh callback rebuilds the list
	 * only while it is true, so a response that arrives after back was pressed leaves the adapter
	 * as it is.
	 */
	private boolean bFillList = true;
	private Animation scaleAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_list_users);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.action_browse);
		optBackBrowse = (EnumUtil.optBackBrowse) getIntent().getExtras().getSerializable(TAG_BACK_BROWSE);

		userDao = new UserDAO();

		aUsers = new ArrayList<UserModel>();
		getSwipeRefreshLayout().setOnRefreshListener(this);
		getSwipeRefreshLayout().setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// The footer is added before the adapter is set, the order that older ListView versions
		// require.
		getListViewContact().addFooterView(getListBrowseContact());
		getListViewContact().setAdapter(getContactAdapter());

		getListViewContact().setOnItemClickListener(this);

		getTextEmptyView().setText(getString(R.string.act_browse_news_emty));
		// Universal Image Loader's listener pauses image loading while the list scrolls and while
		// it flings (the two true flags).
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageUtils.initCustomImageloader(
				this, 200), true, true);
		getListViewContact().setOnScrollListener(listener);

		getBtnInvite().setOnClickListener(this);

		// Helps to set the Tour to this Activity
		SharedPreferencesUtil.setAppPreference("IsTourEnable", true);

		fillUserList();

		// Enviar la situacion de ver contactos
		if (!SharedPreferencesUtil
				.getBooelanPreference("InstallFlowShowContacts")) {
			GoogleAnalyticsUtil.trackEvent("Install Flow",
					"Complete Flow",
					"Show Contacts");
			SharedPreferencesUtil.setAppPreference(
					"InstallFlowShowContacts", true);
		}

		if (!SharedPreferencesUtil
				.getBooelanPreference("InstallFlowLeavingViral")) {
			GoogleAnalyticsUtil.trackEvent("Install Flow",
					"Complete Flow",
					"Leaving Viral");
			SharedPreferencesUtil.setAppPreference(
					"InstallFlowLeavingViral", true);
		}
	}

	/**
	 * Builds the list from every user the DAO returns for ALL, then appends phone and email
	 * contacts, sorts the whole list with SORTCONTACTNAME, replaces the adapter contents and
	 * updates the empty view to match.
	 */
	private void fillUserList() {
		aUsers = userDao.getAllUsers(EnumUtil.optSelectUsers.ALL);

		aUsers.addAll(ContactUtils.getAllNoSwipeContacts(this, EnumUtil.optSearchContacts.PHONE));
		aUsers.addAll(ContactUtils.getAllNoSwipeContacts(this, EnumUtil.optSearchContacts.EMAIL));

		Collections.sort(aUsers, UserModel.SORTCONTACTNAME);

		getContactAdapter().clear();
		getContactAdapter().notifyDataSetChanged();
		getContactAdapter().addAll(aUsers);
		getContactAdapter().notifyDataSetChanged();

		setVisibleEmptyView();
	}

	private void filterUsers(String textToSearch) {
		getContactAdapter().clear();

		// An empty query restores the full list; otherwise each name is lower-cased and matched as
		// a prefix against the already lower-cased query, so "an" keeps "Ana Ruiz" but drops
		// "Juan".
		if (textToSearch.equals(""))
			getContactAdapter().addAll(aUsers);
		else {
			for (int i = 0; i < aUsers.size(); i++)
				if (aUsers.get(i).getContactName().toLowerCase().startsWith(textToSearch))
					getContactAdapter().add(aUsers.get(i));
		}
	}

	/**
	 * Hides the empty text and the hand while the request runs; setVisibleEmptyView shows them
	 * again once fillUserList or onBackPressed runs.
	 */
	private void refreshContacts() {
		getTextEmptyView().setVisibility(View.GONE);
		getImgHandInvite().setVisibility(View.GONE);
		animateHand(false);

		Application.getInstance().dispatchPostRequest(
				new RequestSwipeUsers(new WebClient.WebClientListener() {

					@Override
					public void onComplete(Object result) {

						// The response replaces aUsers; stored FRIEND users are then cleared and
						// the response inserted, and only a successful insert while bFillList is
						// true triggers a full rebuild from the DAO and contacts.
						aUsers = (ArrayList<UserModel>) result;
						// onDestroy nulls userDao, so a response that arrives after the activity
						// is destroyed goes to onError instead of touching the database.
						if (userDao != null) {
							SharedPreferencesUtil
									.setAppPreference(
											"SingUpToFriendNotification",
											false);
							userDao.clearAllUsers(EnumUtil.optSelectUsers.FRIEND);
							if (userDao.insertAllUsers(aUsers) && bFillList)
								fillUserList();

							super.onComplete(null);
						} else
							super.onError("");
					}

					@Override
					public void onError(String error) {
						// "RestartUser" shows the restart-account widget, a time-out shows
						// nothing, and any other error shows a short toast.
						if (error.equals("RestartUser"))
							WidgetsUtils.showRestartAccountWidget(BrowseActivity.this);
						else if (!error.equals(WebClient.TAG_TIME_OUT))
							WidgetsUtils.createShortToast(R.string.error_webservices);
						super.onError(null);
					}

					@Override
					public void onFinished() {
						// The spinner is stopped through runOnUiThread because views may only be
						// changed on the UI thread; the call runs immediately if already on it.
						runOnUiThread(new Runnable() {
							public void run() {
								getSwipeRefreshLayout().setRefreshing(false);
							}
						});

					}
				}));
	}

	/**
	 * Posts the sign-up notification request; its three callbacks are empty, so the outcome is not
	 * acted on.
	 */
	private void signUpFriendsNotification() {
		Application.getInstance().dispatchPostRequest(
				new RequestSignUpNotification(new WebClient.WebClientListener() {

					@Override
					public void onComplete(Object result) {

					}

					@Override
					public void onError(String error) {

					}

					@Override
					public void onFinished() {

					}
				}));
	}

	/**
	 * When the adapter is empty, shows the text and the bouncing hand and hides the footer while
	 * keeping its space (INVISIBLE); otherwise it does the reverse. The work is posted to the UI
	 * thread so it can also follow fillUserList when that runs from the refresh callback.
	 */
	private void setVisibleEmptyView() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (getContactAdapter().isEmpty()) {
					getTextEmptyView().setVisibility(View.VISIBLE);
					getImgHandInvite().setVisibility(View.VISIBLE);
					animateHand(true);
					getListBrowseContact().setVisibility(View.INVISIBLE);
				} else {
					getTextEmptyView().setVisibility(View.GONE);
					getImgHandInvite().setVisibility(View.GONE);
					animateHand(false);
					getListBrowseContact().setVisibility(View.VISIBLE);
				}
				getListBrowseContact().requestLayout();
				getImgHandInvite().requestLayout();
			}
		});

	}

	private void animateHand(final boolean bAnimate) {
		if (bAnimate) {
			// A fresh Animation is loaded on each start and kept in scaleAnimation so the stop
			// branch can detach its listener.
			scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_scale);
			scaleAnimation.setRepeatCount(Animation.INFINITE);
			getImgHandInvite().startAnimation(scaleAnimation);

			scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// When the animation ends it is loaded and started again. With INFINITE
					// repeats this only fires after an interruption: animateHand(false) drops
					// this listener before clearAnimation.
					animateHand(bAnimate);
				}
			});
		} else {
			if (scaleAnimation != null)
				scaleAnimation.setAnimationListener(null);
			getImgHandInvite().clearAnimation();
		}
	}

	@Override
	public void onRefresh() {
		// Re-enables the rebuild in case an earlier back press turned it off.
		bFillList = true;
		refreshContacts();
	}

	@Override
	public void sendHiToUser(UserModel mUser) {
		// typeUser is used as an ordinal into optBrowseContacts, so a value outside that enum's
		// range throws. SWIPE marks the user as in chat, PHONE and EMAIL insert the contact unless
		// a chat entry with that phone or email already exists, and ROBOT does nothing; the toast
		// appears only when the DAO reports success.
		switch (EnumUtil.optBrowseContacts.values()[mUser.getTypeUser()]) {
		case SWIPE:
			if (userDao.updateUserInChat(mUser))
				WidgetsUtils.createShortToast(String.format(
						getResources().getString(R.string.user_added_contacts), mUser.getUserName()));
			break;

		case ROBOT:
			break;

		case PHONE:
			if (userDao.userChatExist(EnumUtil.optBrowseContacts.PHONE, mUser.getPhone()))
				return;

			if (userDao.insertUser(mUser, true))
				WidgetsUtils.createShortToast(String.format(
						getResources().getString(R.string.user_added_contacts), mUser.getUserName()));

			break;

		case EMAIL:
			if (userDao.userChatExist(EnumUtil.optBrowseContacts.EMAIL, mUser.getEmail()))
				return;

			if (userDao.insertUser(mUser, true))
				WidgetsUtils.createShortToast(String.format(
						getResources().getString(R.string.user_added_contacts), mUser.getUserName()));

			break;

		default:
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row sits at position getCount(), so with 5 items a tap on the footer arrives
		// as position 5 and fails this check.
		if (position >= 0 && position < getContactAdapter().getCount()) {

			// A user who is not logged in gets the sign-up dialog; once logged in, SWIPE and ROBOT
			// open a chat, while PHONE and EMAIL start an SMS or email invite with the contact
			// name.
			if (SwipeUtil.isUserLogged()) {
				switch (EnumUtil.optBrowseContacts.values()[getContactAdapter().getItem(position)
						.getTypeUser()]) {

				case SWIPE:
					GoogleAnalyticsUtil.trackEvent("Contacts",
							"Action",
							"Tap On User");
					SwipeUtil.openChatActivity(this, getContactAdapter().getItem(position)
							.getUserId(), null, EnumUtil.optMainChatEvent.NONE);
					break;

				case ROBOT:
					GoogleAnalyticsUtil.trackEvent("Contacts",
							"Action",
							"Tap On Robot");
					SwipeUtil.openChatActivity(this, getContactAdapter().getItem(position)
							.getUserId(), null, EnumUtil.optMainChatEvent.NONE);
					break;

				case PHONE:
					SwipeUtil.inviteUserSms(this, getContactAdapter().getItem(position).getPhone(),
							getContactAdapter().getItem(position).getContactName());
					break;

				case EMAIL:
					SwipeUtil.inviteUserEmail(this, getContactAdapter().getItem(position).getEmail(),
							getContactAdapter().getItem(position).getContactName());
					break;

				default:
					break;

				}
			} else {
				SwipeUtil.showSignUpDialog(this);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_browse, menu);

		// Configure the Search Widget
		final MenuItem searchItem = menu.findItem(R.id.action_search);
		SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

		// Get the SearchView and set the searchable configuration
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setQueryHint(getString(R.string.action_search));
		if (null != searchView) {
			searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
			searchView.setOnQueryTextListener(this);

			MenuItemCompat.setOnActionExpandListener(searchItem,
					new MenuItemCompat.OnActionExpandListener() {
						@Override
						public boolean onMenuItemActionExpand(MenuItem item) {
							return true; // Return true to expand action view
						}

						@Override
						public boolean onMenuItemActionCollapse(MenuItem item) {
							// On collapse, a non-empty query has left the adapter filtered, so the
							// full list is put back.
							if (!textToSearch.equals("")) {
								getContactAdapter().clear();
								getContactAdapter().addAll(aUsers);
							}

							return true; // Return true to collapse action view
						}
					});
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up navigation goes through onBackPressed, so it also cancels a running refresh or
			// applies the optBackBrowse mode.
			onBackPressed();
			break;

		case R.id.action_search:
			// The SearchView expands on its own, so the item is only consumed here.
			break;

		case R.id.action_share:
			SwipeUtil.inviteSwipe(this);
			GoogleAnalyticsUtil.trackEvent("Dashboard",
					"Action", "Share");
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onQueryTextChange(String search) {
		// After the first call, every change refilters the adapter live.
		textToSearch = search.toLowerCase();

		if (!showFirstList)
			filterUsers(textToSearch);

		showFirstList = false;
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		textToSearch = query.toLowerCase();
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The soft keyboard is hidden on submit, and the list is filtered even on the first query.
		imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

		filterUsers(textToSearch);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_invite:
			// Send the action when the user invite contacts
			GoogleAnalyticsUtil.trackEvent("Contacts",
					"Action", "Invite");
			getFragmentDialogViralConf().show(getSupportFragmentManager(),
					"FragmentDialogViralConfirmation");
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Clears the cached references; a refresh callback that is still pending checks userDao to
		// see whether the activity has been destroyed.
		swipeLayout = null;
		searchView = null;
		btnInvite = null;
		textToSearch = null;
		mAdapter = null;
		lstViewUsers = null;
		optBackBrowse = null;
		userDao = null;
		aUsers = null;

		DebugUtils.logDebug("Destroy", TAG);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Clearing bFillList first keeps a cancelled or late refresh from refilling the list.
		// While a refresh is running, back only cancels the requests, stops the spinner and
		// restores the empty view, and the user stays on the screen.
		bFillList = false;
		if (getSwipeRefreshLayout().isRefreshing()) {
			Application.getInstance().cancelAllRequest();
			getSwipeRefreshLayout().setRefreshing(false);

			Application.getInstance().cancelAllRequest();

			setVisibleEmptyView();
		} else{
			// BACK finishes normally, MAINCHAT opens the main chat activity instead, and any other
			// value makes back do nothing.
			switch (optBackBrowse) {
			case BACK:
				super.onBackPressed();
				break;
	
			case MAINCHAT:
				SwipeUtil.openMainChatActivity(this);
				break;
	
			default:
				break;
			}
		}
	}

	/**
	 * Each view getter looks up its view on first use and caches it, so later calls skip
	 * findViewById.
	 */
	private Button getBtnInvite() {
		if (btnInvite == null)
			btnInvite = (Button) findViewById(R.id.btn_invite);

		return btnInvite;
	}

	private SwipeRefreshLayout getSwipeRefreshLayout() {
		if (swipeLayout == null)
			swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		return swipeLayout;
	}

	private ListView getListViewContact() {
		if (lstViewUsers == null)
			lstViewUsers = (ListView) findViewById(android.R.id.list);

		return lstViewUsers;
	}

	private TextView getTextEmptyView() {
		if (txtViewEmpty == null)
			txtViewEmpty = (TextView) findViewById(R.id.txtViewEmpty);

		return txtViewEmpty;
	}

	private ImageView getImgHandInvite() {
		if (imgHandInvite == null)
			imgHandInvite = (ImageView) findViewById(R.id.img_hand_invite);

		return imgHandInvite;
	}

	/**
	 * Created on first use with this activity as its browse listener, so sendHiToUser receives the
	 * adapter's callbacks.
	 */
	private BrowseContactListAdapter getContactAdapter() {
		if (mAdapter == null) {
			mAdapter = new BrowseContactListAdapter(this);
			mAdapter.setBrowseListener(this);
		}

		return mAdapter;
	}

	private FooterListBrowseContact getListBrowseContact() {
		if (mFooterBrowse == null)
			mFooterBrowse = new FooterListBrowseContact(this);

		return mFooterBrowse;
	}

	/**
	 * Builds a new dialog on every call; on confirmation the selected optSearchContacts value is
	 * passed to ViralActivity under "OptToSearch".
	 */
	private FragmentDialogViralInvitation getFragmentDialogViralConf() {
		fDialogViralConfirmation = new FragmentDialogViralInvitation();
		fDialogViralConfirmation.setDialogInterface(new DialogSelectListener() {

			@Override
			public void dialogConfirmation(Object Obj) {
				Intent iViralActivity = new Intent(BrowseActivity.this, ViralActivity.class);
				iViralActivity.putExtra("OptToSearch", (EnumUtil.optSearchContacts) Obj);
				startActivity(iViralActivity);
			}
		});

		return fDialogViralConfirmation;
	}
}
