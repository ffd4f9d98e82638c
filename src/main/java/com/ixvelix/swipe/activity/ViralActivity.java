/*
 * Lists the device's email or phone contacts, lets the user tick them and sends an invitation by
 * email or by a prefilled SMS. Contacts are loaded on a background thread into one cached list per
 * mode, then copied into the adapter on the UI thread. The ticks are 0/1 flags on the contact
 * objects, read by the header counter, the check-all toggle and the sending code. The search box
 * narrows the cached list by display-name prefix. Back navigation follows the intent's back
 * option: plain back, or in MAINCHAT mode a leave dialog or a user load followed by opening
 * BrowseActivity in a cleared task.
 */
package com.ixvelix.swipe.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvelix.swipe.Application;
import com.ixvelix.swipe.R;
import com.ixvelix.swipe.adapter.ViralContactListAdapter;
import com.ixvelix.swipe.db.UserDAO;
import com.ixvelix.swipe.fragment.dialog.FragmentDialogViralBack;
import com.ixvelix.swipe.fragment.dialog.FragmentDialogViralConfirmation;
import com.ixvelix.swipe.listener.DialogSelectListener;
import com.ixvelix.swipe.listener.GenericNotificationListener;
import com.ixvelix.swipe.model.FriendInfoModel;
import com.ixvelix.swipe.model.UserModel;
import com.ixvelix.swipe.util.AndroidUtil;
import com.ixvelix.swipe.util.ContactUtils;
import com.ixvelix.swipe.util.DebugUtils;
import com.ixvelix.swipe.util.EnumUtil;
import com.ixvelix.swipe.util.EnumUtil.optBackBrowse;
import com.ixvelix.swipe.util.EnumUtil.optSearchContacts;
import com.ixvelix.swipe.util.EnumUtil.optSelectUsers;
import com.ixvelix.swipe.util.GoogleAnalyticsUtil;
import com.ixvelix.swipe.util.ImageUtils;
import com.ixvelix.swipe.util.SharedPreferencesUtil;
import com.ixvelix.swipe.util.WidgetsUtils;
import com.ixvelix.swipe.webclient.WebClient;
import com.ixvelix.swipe.webclient.request.RequestSwipeUsers;
import com.ixvelix.swipe.widget.HeaderListViral;
import com.ixvelix.swipe.widget.material.ButtonRectangle;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * Handles row taps, the send and check-all clicks, and search text events itself.
 */
public class ViralActivity extends MainActivity implements AdapterView.OnItemClickListener,android.view.View.OnClickListener,SearchView.OnQueryTextListener
{

	/**
	 * TAGs to use in getSerializable
	 */
    public final static String TAG = "ShareActivity";
    /**
     * Intent key for the optSearchContacts mode (email or phone); it has no default, and every
     * switch on optSearch would throw a NullPointerException if the extra were missing.
     */
    public final static String TAG_SEARCH = "OptToSearch";
    /**
     * Intent key for the optBackBrowse back behaviour; when it is absent, onCreate falls back to
     * BACK.
     */
    public final static String TAG_BACK = "OnBackSelector";

	/**
	 * Wrapper and views
	 */
    private ListView listShareContacts;
    private ButtonRectangle btnViral;
    private HeaderListViral mHeader;

    /**
     * Fragment dialog to confirmation and go back
     */
   	private FragmentDialogViralConfirmation fdViralConfirm;
   	private FragmentDialogViralBack fdViralBack;
   	
	/**
	 * VARS for search functionality
	 */
	private SearchView searchView;
	/**
	 * The first onQueryTextChange call only records the text and does not filter; later calls
	 * filter.
	 */
	private boolean showFirstList = true;
	/**
	 * Lowercased search text, null until the first query callback.
	 */
	private String textToSearch;
    private EnumUtil.optSearchContacts optSearch;
    private EnumUtil.optBackBrowse optBack;

    /**
     * Constans to work on the adapter
     */
	private ViralContactListAdapter mAdapter;
	/**
	 * Contact cache per mode, null until loaded; switching back to a mode already loaded refills
	 * from here without querying again.
	 */
	private ArrayList<FriendInfoModel> aEmailFriends;
	private ArrayList<FriendInfoModel> aSmsFriends;
	/**
	 * Set by onBackPressed so that a background load finishing afterwards does not refill the
	 * list.
	 */
	private boolean bCancelLoader;

	/**
	 * VARS for the popup to show
	 */
	private boolean bShowViralDialog = true;
	/**
	 * Set once invitations are sent or the leave dialog is confirmed; in MAINCHAT mode it makes
	 * back load users and open BrowseActivity instead of showing the leave dialog.
	 */
	private boolean bSendEmail;
	
	/**
	 * User Validator && Check all Selector
	 */
    private UserDAO userDao;
    /**
     * Target state applied by selectAllContacts after each toggle; it starts true, so the first
     * check-all tap flips it to false and clears every tick.
     */
    private boolean bSelectAll;

    @SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viral);
		getSupportActionBar().setTitle(R.string.title_viral_invitation);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
        optSearch = (optSearchContacts) getIntent().getSerializableExtra(TAG_SEARCH);
        optBack = (optBackBrowse) getIntent().getSerializableExtra(TAG_BACK);
        
        if(optBack == null)
        {
        	optBack = optBackBrowse.BACK;
        }
    	
		// The header must be added before setAdapter, since older ListView versions reject
		// addHeaderView once an adapter is set; it also shifts every row position by one (see
		// onItemClick).
		getListContacts().addHeaderView(getHeaderList());
		getListContacts().setAdapter(getContactAdapter());
		getListContacts().setOnItemClickListener(this);
		
        // Pause on scroll fluid interaction with image loading
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageUtils.initCustomImageloader(this, 200), true, true);
		getListContacts().setOnScrollListener(listener);
		
		// Loads contacts for the mode read from the intent above, so optSearch must already be set
		// here.
		getContactsToInvite();

		getBtnViral().setOnClickListener(this);
		getHeaderList().getImgCheckAll().setOnClickListener(this);
		
		bSelectAll = true;
	}
	
	/**
	 * Queries contacts off the UI thread only when the cache for the current mode is still null,
	 * showing a loader that cannot be cancelled. The refill is always posted to the UI thread, so
	 * a cached mode is redrawn too. If back was pressed meanwhile, the refill is skipped, and so
	 * is the hideLoader call it makes.
	 */
	private void getContactsToInvite()
	{		
        Application.getInstance().doInBackground(new Runnable()
        {
			@SuppressWarnings("unchecked")
			@Override
            public void run()
            {
				switch (optSearch)
                {
                	case EMAIL:
                		if(aEmailFriends == null)	
                		{
                		
		                    Application.getInstance().showNotCancelLoader(ViralActivity.this);
		            		aEmailFriends = ContactUtils.getAllContacts(ViralActivity.this, optSearch);
                		}
                		
                		break;
                	case PHONE:
                		if(aSmsFriends == null)
                		{
		                    Application.getInstance().showNotCancelLoader(ViralActivity.this);
		            		aSmsFriends = ContactUtils.getAllContacts(ViralActivity.this, optSearch);
                		}

                		break;
					default:
						break;                
                }
            	              	
	            runOnUiThread(new Runnable()
	            {
					@Override
					public void run()
					{
						// Skipped after back is pressed, unless the leave dialog path has cleared
						// the flag again.
						if(!bCancelLoader)
						{
							fillContactsList();
						}
					}
	            });    				        		
        	}            		        	
        });
		
	}
	
	/**
	 * Replaces the adapter contents with the full cached list for the current mode, then refreshes
	 * the header and hides the loader. It is also used to undo a search (empty text or collapsing
	 * the search view), which is why the auto dialog checks its own flag.
	 */
	private void fillContactsList()
	{
	    // Reset old content
		getContactAdapter().clear();
		
		getContactAdapter().setOptSeach(optSearch);

        switch (optSearch)
        {
        	case EMAIL:
        		getContactAdapter().addAll(aEmailFriends);

        		break;
        	case PHONE:
        		getContactAdapter().addAll(aSmsFriends);

        		break;
			default:
				break;                
        }
		                
        updateSelectedFriends();
		Application.getInstance().hideLoader();
		
		// Offer the invitation dialog once, when friends are selected and the tour is not enabled
		int nFriends = getNumberFriendsSelected();
		
		// Needs at least one contact already ticked, the "IsTourEnable" preference off, and the
		// dialog not shown yet; it is opened with the VIRAL option rather than the current mode.
		if (nFriends != 0 && !SharedPreferencesUtil.getBooelanPreference("IsTourEnable") && bShowViralDialog)
    	{
			// Cleared before showing so that later refills never open the dialog again.
			bShowViralDialog = false;
    		getDialogViralConfirm(nFriends, optSearchContacts.VIRAL).show(getSupportFragmentManager(), "FragmentDialogViralConfirmation");
    	}
	}

	/**
	 * Counts ticked items in the adapter only, so while a search filter is active, ticked contacts
	 * that are filtered out are not counted.
	 */
	private int getNumberFriendsSelected()
	{
		int iFriends = 0;
		
		for(int i=0; i<getContactAdapter().getCount(); i++)
		{
			if(getContactAdapter().getItem(i).getIsSelected() == 1)
			{
				iFriends++;
			}
		}

		return iFriends;
	}

	/**
	 * Collects the email or phone number of each ticked adapter item, in list order, based on the
	 * mode; any other mode yields an empty list.
	 */
	private ArrayList<String> getFriendsSelected()
	{
		ArrayList<String> sFriends = new ArrayList<String>();

		for(int i=0; i<getContactAdapter().getCount(); i++)
		{
			if(getContactAdapter().getItem(i).getIsSelected() == 1)
			{
				switch(optSearch)
				{
					case EMAIL:
						sFriends.add(getContactAdapter().getItem(i).getEmail());
						break;
					case PHONE:
						sFriends.add(getContactAdapter().getItem(i).getPhoneNumber());
						break;
					default:
				}
			}
		}

		return sFriends;
	}

	/**
	 * Writes the count into the header text and shows the check-all icon as on only when every
	 * adapter item is ticked, e.g. 5 of 5 gives on and 4 of 5 gives off; an empty adapter (0 of 0)
	 * also shows on.
	 */
	private void updateSelectedFriends()
	{
		int nFriendsSelected = getNumberFriendsSelected();
		
		getHeaderList().getTxtNumFriends().setText(String.format(getString(R.string.act_viral_select), nFriendsSelected));
		
		if(nFriendsSelected == getContactAdapter().getCount())
		{
			getHeaderList().getImgCheckAll().setImageDrawable(getResources().getDrawable(R.drawable.swipe_btn_check_on_holo_light));
		}
		else
		{
			getHeaderList().getImgCheckAll().setImageDrawable(getResources().getDrawable(R.drawable.swipe_btn_check_off_holo_light));
		}
	}
	
	/**
	 * The flag is set before sending, so even a failed email counts as sent for the back flow.
	 * Email tracks events only when sendEmail reports success, and logs the install-flow event
	 * just once per install through a preference flag. SMS only opens the messaging app, so its
	 * events are always tracked.
	 */
	private void sendInvitations()
	{
		bSendEmail = true;
		
		switch (optSearch)
		{
			case EMAIL:
				if(AndroidUtil.sendEmail(this, getFriendsSelected(), "Come On Join Swipe", getString(R.string.fdvc_viral_body)) )
				{
					if(!SharedPreferencesUtil.getBooelanPreference("InstallFlowViralSentEmail") )
					{
						GoogleAnalyticsUtil.trackEvent("Install Flow", "Extra Flow", "Viral Sent Email", getFriendsSelected().size());
						SharedPreferencesUtil.setAppPreference("InstallFlowViralSentEmail", true);
					}
					
					GoogleAnalyticsUtil.trackEvent("Viral Invite", "Send Invitations", "Email", getFriendsSelected().size());
				}
				else
				{
			        WidgetsUtils.createShortToast(R.string.fdvc_viral_fail);
				}
				
				break;
			case PHONE:
				AndroidUtil.populateSmsApp(this, getFriendsSelected(), getString(R.string.fdvc_viral_body));

				if(!SharedPreferencesUtil.getBooelanPreference("InstallFlowViralSentSms") )
				{
					GoogleAnalyticsUtil.trackEvent("Install Flow", "Extra Flow", "Viral Sent Sms", getFriendsSelected().size());
					SharedPreferencesUtil.setAppPreference("InstallFlowViralSentSms", true);
				}
				
				GoogleAnalyticsUtil.trackEvent("Viral Invite", "Send Invitations", "Sms", getFriendsSelected().size());
				break;
			default: 
								
		}
	}
		
	/**
	 * Applies bSelectAll to the items now in the adapter only; contacts hidden by a search keep
	 * their ticks.
	 */
	private void selectAllContacts()
	{
		for(int i=0; i<getContactAdapter().getCount(); i++)
		{
			if(bSelectAll)
			{
				getContactAdapter().getItem(i).setIsSelected(1);
			}
			else
			{
				getContactAdapter().getItem(i).setIsSelected(0);
			}
		}
		
		updateSelectedFriends();
		getContactAdapter().notifyDataSetChanged();
	}
    
	/**
	 * The flags make BrowseActivity the only activity in a fresh task, opened with MAINCHAT as its
	 * back option; finish() removes this screen as well.
	 */
	private void openBrowseActivity()
	{
    	Intent browseActivity = new Intent(this, BrowseActivity.class);
    	
    	browseActivity.putExtra("BackBrowse", optBackBrowse.MAINCHAT);
    	browseActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    startActivity(browseActivity);
	    
    	finish();		
	}
	
	/**
	 * If the local store holds no users, they are fetched from the web service, stored, and
	 * BrowseActivity is opened once the response arrives. Otherwise BrowseActivity opens at once.
	 * Cancelling the loader cancels all pending requests, so the browse screen is not opened in
	 * that case.
	 */
	public void getSelectUsers()
	{
	    userDao = new UserDAO();

	    if(userDao.getAllUsers(optSelectUsers.ALL).size() == 0)
	    {
            Application.getInstance().dispatchPostRequest(new RequestSwipeUsers(new WebClient.WebClientListener()
            {
               @SuppressWarnings("unchecked")
			   @Override
               public void onComplete(Object response)
               {
            	   ArrayList<UserModel> aUsers = (ArrayList<UserModel>)response;
            	    	
            	   // Friend rows are cleared first so the inserted response does not duplicate
            	   // them.
            	   userDao.clearAllUsers(optSelectUsers.FRIEND);
      		    	userDao.insertAllUsers(aUsers);
      		    	
   		    	 	Application.getInstance().hideLoader();
   		    	 	
   		    	 	openBrowseActivity();
   		    	 	
                    super.onComplete(null);
               }

               @Override
               public void onError(String error)
               {
            	  // "RestartUser" is the one error with its own handling, the account-restart
            	  // widget; any other error gets a generic toast and the user stays here.
            	  if (error.equals("RestartUser"))
                  {
                     WidgetsUtils.showRestartAccountWidget(ViralActivity.this);
                  }
                  else
                  {
                	  // An error happen and this error is not especified
                	  // Tell it to the user
                	  WidgetsUtils.createShortToast(R.string.error_webservices);
                  }
                  super.onError(null);
   		    	 }
               
    		    @Override
    		    public void onFinished()
    		    {
    		    	Application.getInstance().hideLoader();
    		    }
            }));

		    // The loader is shown after the request is dispatched; its confirmation callback is
		    // the cancel path.
		    Application.getInstance().showLoader(this, new DialogSelectListener()
		    {                
		        @Override
		        public void dialogConfirmation(final Object obj)
		        {
		    	     Application.getInstance().cancelAllRequest();
		        }
		    });
	    }
	    else
	    {
	    	openBrowseActivity();
	    }

	}
	
	/**
	 * Case-insensitive prefix match on display name, since the query is already lowercased; for
	 * example "an" matches "Anna" but not "Joanne". Items are added from the cached list itself,
	 * so ticks survive filtering. Empty text restores the full list through fillContactsList,
	 * which also refreshes the header.
	 */
	private void filterUsers(String textToSearch)
	{
		getContactAdapter().clear();

    	if(textToSearch.equals(""))
    	{
    		fillContactsList();
    	}
    	else
    	{
    		switch (optSearch)
            {
            	case EMAIL:
            		for(int i=0; i<aEmailFriends.size(); i++)
            		{
                		if(aEmailFriends.get(i).getDisplayName().toLowerCase().startsWith(textToSearch))
                		{
                			getContactAdapter().add(aEmailFriends.get(i));
                		}    	    			
            		}
            		
            		break;
            	case PHONE:
            		for(int i=0; i<aSmsFriends.size(); i++)
            		{
                		if(aSmsFriends.get(i).getDisplayName().toLowerCase().startsWith(textToSearch))
                		{
                			getContactAdapter().add(aSmsFriends.get(i));
                		}    	    			
            		}
            		
            		break;
    			default:
    				break;                
            }
            
    		updateSelectedFriends();
    	}				
	}
    
    @Override
    public void onBackPressed()
    {
    	// Set first so a load still running cannot refill the list while the activity leaves.
    	bCancelLoader = true;

        switch (optBack)
        {
        	case BACK:
        		super.onBackPressed();
        		
        		break;
        	// If nothing was sent yet, the user is asked first; confirming that dialog sets
        	// bSendEmail and calls back here again, which then reaches getSelectUsers.
        	case MAINCHAT:
        		if(bSendEmail)
        		{
        			getSelectUsers();
        		}
        		else
        		{
            		// The user stays until the dialog is confirmed, so loads fill the list again.
            		bCancelLoader = false;
            		getDialogViralBack().show(getSupportFragmentManager(), "FragmentDialogViralConfirmation");
        		}
        		
				break;
			default:
								
        }
    }
    
	/**
	 * The send button opens a confirmation for the current mode with the ticked count, or shows a
	 * toast when nothing is ticked; the check-all image flips bSelectAll and then applies it.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_viral:	    
				int nFriends = getNumberFriendsSelected();

				if(nFriends != 0) 
				{
					getDialogViralConfirm(nFriends, optSearch).show(getSupportFragmentManager(), "FragmentDialogViralConfirmation");
				}
				else
				{
					WidgetsUtils.createShortToast(R.string.error_no_friends_viral);
				}
				
				break;
			case R.id.img_check_all:					
				bSelectAll = !bSelectAll;
				selectAllContacts();
				
				break;
			default:			
		};
	}
	
  	/**
  	 * Wires the search action to this activity's query callbacks; collapsing the search view
  	 * restores the full list only when filter text was entered.
  	 */
  	@Override
  	public boolean onCreateOptionsMenu(Menu menu)
  	{
  		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_viral, menu);
		
        // Associate searchable configuration with the SearchView
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.action_search));
        
        if (searchView != null)
        {
        	searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        	searchView.setOnQueryTextListener(this);
        	
        	MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener()
        	{
				@Override
				public boolean onMenuItemActionExpand(MenuItem item)
				{					
					return true;
				}
				
				@Override
				public boolean onMenuItemActionCollapse(MenuItem item)
				{
					if(!textToSearch.equals(""))
					{
						getContactAdapter().clear();
						fillContactsList();
					}
					
			        return true;
				}
        	});
        }
		return true;
	}

	/**
	 * A click on the header gives -1 after the shift and is ignored; any other row flips its flag
	 * between 0 and 1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		//Because we a using a header on the list
		//Always the position number will be minus 1
		position = position - 1;
		
		if(position >= 0)
		{
			if(getContactAdapter().getItem(position).getIsSelected() == 0)
			{
				getContactAdapter().getItem(position).setIsSelected(1);
			}
			else
			{
	            getContactAdapter().getItem(position).setIsSelected(0);
			}
			
			getContactAdapter().notifyDataSetChanged();
			updateSelectedFriends();
		}

	}
    
	/**
	 * Home goes through onBackPressed, so the up arrow follows the same back rules. The email and
	 * SMS items reload only when the mode actually changes. The immediate header refresh still
	 * sees the old adapter contents, and fillContactsList corrects it once the load finishes.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bSuper = true;
		
        switch (item.getItemId())
        {
        	case android.R.id.home:
        		bSuper = false;
        		ViralActivity.this.onBackPressed();
        		
        		break;
            case R.id.action_email:
        		bSuper = false;
            	if(optSearch != optSearchContacts.EMAIL)
            	{
                	optSearch = optSearchContacts.EMAIL;

                	getContactsToInvite();
                	updateSelectedFriends();
            	}
            	
                break;
            case R.id.action_sms:               
        		bSuper = false;
            	if(optSearch != optSearchContacts.PHONE)
            	{
                	optSearch = optSearchContacts.PHONE;
            		
                	getContactsToInvite();
                	updateSelectedFriends();
            	}
            	
                break;
        }

		// Only items not handled above reach the superclass.
		return bSuper ? super.onOptionsItemSelected(item) : true;	
	}
		
	@Override
	public boolean onQueryTextChange(String newText)
	{
        // The text is lowercased here, so filterUsers can compare it directly with lowercased
        // display names.
        textToSearch = newText.toLowerCase();
        
        if(!showFirstList)
        {
        	filterUsers(textToSearch);
        }
        
        showFirstList = false;
 
        return true;
	}

	/**
	 * Hides the keyboard before filtering on submit; unlike text changes, a submit always filters.
	 */
	@Override
	public boolean onQueryTextSubmit(String query)
	{
        textToSearch = query.toLowerCase();
        
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        
        filterUsers(textToSearch);
        
        return true;
	}
	
	@Override
	protected void onDestroy()
	{
	    DebugUtils.logDebug("Destroy", TAG);
		super.onDestroy();
	}
		
    private ListView getListContacts()
    {
        if (listShareContacts == null)
        {
        	listShareContacts = (ListView)findViewById(R.id.list_share_contacts);
        }
        return listShareContacts;
    }
    
    private ButtonRectangle getBtnViral()
    {
        if (btnViral == null)
        {
        	btnViral = (ButtonRectangle)findViewById(R.id.btn_viral);
        }
        return btnViral;
    }

    /**
     * Created on first use, with a listener that refreshes the header on the UI thread whenever
     * the adapter reports a change it made itself.
     */
    private ViralContactListAdapter getContactAdapter()
    {
        if (mAdapter == null)
        {
        	mAdapter = new ViralContactListAdapter(this);
    		mAdapter.setGenericListener(new GenericNotificationListener()
    		{
    			
    			@Override
    			public void onEventSuccess()
    			{
    		        runOnUiThread(new Runnable() {
    		            public void run() {
    		            	updateSelectedFriends();
    		            }
		         	});    		            		    			
    			}
    		});
        }
        
        return mAdapter;
    }
    
    /**
     * Builds a new dialog on each call; the mode and the count are passed as arguments, and
     * confirming runs sendInvitations on the UI thread.
     */
    private FragmentDialogViralConfirmation getDialogViralConfirm(int nFriends, optSearchContacts oSearch)
    {
    	fdViralConfirm = new FragmentDialogViralConfirmation();
    	
    	final Bundle args = new Bundle();
		args.putSerializable("OptionMessageToSend", oSearch);
		args.putInt("NumberOfFriendsToSend", nFriends);
		
		fdViralConfirm.setArguments(args);
		fdViralConfirm.setDialogInterface(new DialogSelectListener()
    	{
            @Override
            public void dialogConfirmation(final Object obj)
            {
            	runOnUiThread(new Runnable()
            	{
					@Override
					public void run()
					{
						sendInvitations();
					}
            	});
            }
    	});
    	
    	return fdViralConfirm;    	
    }

    /**
     * Builds a new leave dialog on each call; confirming marks the flow as sent, re-runs
     * onBackPressed so MAINCHAT mode loads users and opens BrowseActivity, and tracks the exit
     * event.
     */
    private FragmentDialogViralBack getDialogViralBack()
    {
    	fdViralBack = new FragmentDialogViralBack();
    	fdViralBack.setDialogInterface(new DialogSelectListener()
    	{
            @Override
            public void dialogConfirmation(final Object obj)
            {
            	runOnUiThread(new Runnable()
            	{
					@Override
					public void run() 
					{
						bSendEmail = true;
						onBackPressed();
						
						GoogleAnalyticsUtil.trackEvent("Install Flow", "Extra Flow", "Exit After Invite");
					}
            		
            	});
            }
    	});
    	
    	return fdViralBack;    	
    }

    /**
     * Created on first use; onCreate needs it before the list adapter is set.
     */
    private HeaderListViral getHeaderList()
    {
        if (mHeader == null)
        {
        	mHeader = new HeaderListViral(this);
        }
        return mHeader;
    }
}
