/*
 * Lets the user reorder cards in a drag-and-drop grid and switch each one on or off, using rows
 * loaded from DB_AppSettings. Edits live only in the grid's items until the user confirms the save
 * dialog. Save then writes each card's status and grid index back to the database, and reset
 * writes default positions with every card on. Every change sets the static
 * Constants.isAppSettingUpdated flag. A toggle or drag also sets showPopUp, so the back key asks
 * to save instead of leaving. The dialog's No button replaces this screen with a new instance,
 * which reloads from the database and drops unsaved edits.
 */
package com.talsatra.remfitactive;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsatra.remfitactive.DBContact.AppSettings;
import com.talsatra.remfitactive.Database.DB_AppSettings;
import com.talsatra.remfitactive.DragNDrop.DragController;
import com.talsatra.remfitactive.DragNDrop.DynGridView;
import com.talsatra.remfitactive.DragNDrop.DynGridViewAdapter;
import com.talsatra.remfitactive.DragNDrop.DynGridViewItemData;
import com.talsatra.remfitactive.googleanalytics.MyApplication;
import com.talsatra.remfitactive.model.Constants;
import com.talsatra.remfitactive.tools.Tools;
import com.talsatra.remfitactive.tooltips.ActionItem;
import com.talsatra.remfitactive.tooltips.QuickAction;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Receives grid events through DynGridViewListener. Only onItemFavClick and onDragStop do any
 * work; the other callbacks are empty.
 */
public class AppSettingsFragment extends Fragment implements View.OnClickListener, DynGridView.DynGridViewListener
{

	private View rootView;
	private RelativeLayout global_panel;
	private DB_AppSettings db_AppSettings;
	 private ImageView imageViewToolTips;
	 /**
	  * Id given to the single tooltip action item built in initializeAppSetting.
	  */
	 private final static int ID_DOWN = 2;
	 /**
	  * Opened on the "loginPrefs" file. Its "stopped" key decides whether the sleep card may be
	  * switched off.
	  */
	 SharedPreferences sharedPreferences;

     /**
      * Dialog modes passed to showPopUpMessage and compared case-insensitively. They choose
      * whether the No button shows and what Yes does.
      */
     private static final String SAVE_SETTING ="SAVE_SETTING";
     private static final String RESET_SETTING ="RESET_SETTING";
     private static final String CARD_CONDITION ="CARD_CONDITION";
     private static final String SLEEP_ON_CONDITION ="SLEEP_ON_CONDITION";


	private DynGridViewAdapter m_gridviewAdapter = null;
	/**
	 * One entry per database row, in the order the rows were returned. Toggles are applied to
	 * these entries by index.
	 */
	private ArrayList<DynGridViewItemData> itemList = null;
	private DynGridView dynGridView = null;
	/**
	 * Starts false and is flipped to true once in initializeAppSetting. Items are therefore built
	 * with false and then all switched to show their toggle.
	 */
	private boolean mToggleFavs = false;

	/**
	 * Index-aligned lists, one slot per card. After a toggle or drag, names and states are rebuilt
	 * in grid order, while ids keep their load order.
	 */
	private final ArrayList<String> arrayListForCards = new ArrayList<String>();
	private final ArrayList<Boolean> arrayListForCardStatus = new ArrayList<Boolean>();
	private final ArrayList<String> arrayListForCardsId = new ArrayList<String>();


	private final ArrayList<String> arrayListForNavigationList = new ArrayList<String>();
	/**
	 * Set by any toggle attempt, including a refused one, and by any drag. When true, the back key
	 * opens the save dialog instead of leaving.
	 */
	private boolean showPopUp = false;

     /**
      * Reports a screen view to analytics each time the fragment becomes visible again.
      */
     @Override
     public void onResume() {
          super.onResume();
          //Track Screen in GA
          MyApplication.getInstance().trackScreenView("App Settings Screen");
     }

     /**
      * Fragments need a public no-argument constructor so the framework can recreate them.
      */
     public AppSettingsFragment() { }


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		db_AppSettings=new DB_AppSettings();
		
		rootView = inflater.inflate(R.layout.apps_setting_fragment, container,false);
		// Read later in onItemFavClick for the "stopped" value that guards the sleep card.
		sharedPreferences = getActivity().getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		


		initializeAppSetting();

		// The root view must hold focus, or its key listener would never receive the back key.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener( new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the back key's ACTION_DOWN is handled and consumed. The matching up event
				// and all other keys return false.
				if( keyCode == KeyEvent.KEYCODE_BACK ) {
					if( event.getAction() == KeyEvent.ACTION_DOWN ) {
						if (showPopUp) {

							showPopUpMessage(SAVE_SETTING,getResources().getString(R.string.save_pop_up_message));


						} else {

							// With no pending change, goes to SettingFragment in the content frame
							// and adds the change to the back stack.
							Fragment fragment = null;
							fragment = new SettingFragment();

							if (fragment != null) {
								FragmentManager fragmentManager = getFragmentManager();
								FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
								fragmentTransaction.replace(R.id.content_frame,fragment,"Settings").addToBackStack(null).commit();
							}
						}
						return true;
					}

				}
				return false;
			}
		} );
		
		return rootView;

		
	}



	
	@SuppressWarnings({ "unchecked", "unused" })
	private void initializeAppSetting() 
	{


		// The drag grid is added to this panel in code, not declared in the layout.
		global_panel=(RelativeLayout)rootView.findViewById(R.id.relativeLayoutForDrag);
		TextView tv_head=(TextView)rootView.findViewById(R.id.tv_head);
		Button btnReset=(Button)rootView.findViewById(R.id.btn_reset);
		Button btnSave=(Button)rootView.findViewById(R.id.btn_save);		

		
		imageViewToolTips= (ImageView) rootView.findViewById(R.id.imageViewToolTips);
		  // Shows a sticky popup holding the single tooltip text, anchored to the tapped icon.
		  imageViewToolTips.setOnClickListener(new View.OnClickListener() {
	    		@Override
			    public void onClick(View imageView) {
                    ActionItem nextItem	= new ActionItem(ID_DOWN, getResources().getString(R.string.tooltips_apps_setting));
                    nextItem.setSticky(true);
                    QuickAction quickAction = new QuickAction(getActivity(), 2);
                    quickAction.addActionItem(nextItem);
                    quickAction.show(imageView);

	            }
	        });
		
		// Reset only opens a confirmation dialog. The database changes only when the user presses
		// Yes.
		btnReset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				resetThePositionWithStatus();
			}
		});

		// Save also goes through the dialog. Its Yes button calls saveAppSetting, and its No
		// button reloads this screen.
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Constants.isAppSettingUpdated=true;

				showPopUpMessage(SAVE_SETTING,getResources().getString(R.string.save_pop_up_message));

			}
		});
		
		// The grid fills the panel, with the view_margin_all dimension on the start, end and
		// bottom sides and no top margin.
		dynGridView = new DynGridView(getActivity());
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		int marginStart = (int) getResources().getDimension(R.dimen.view_margin_all);
        int marginTop = 0;
        int marginEnd = (int) getResources().getDimension(R.dimen.view_margin_all);
        int marginBottom = (int) getResources().getDimension(R.dimen.view_margin_all);
        layoutparams.setMargins(marginStart, marginTop, marginEnd, marginBottom);
        global_panel.addView(dynGridView, layoutparams);

		// Each row supplies the id, card name and status kept in the three parallel lists.
		ArrayList<AppSettings> GetAppSettings=db_AppSettings.getAppSettings(getActivity());


		for(int i=0;i<GetAppSettings.size();i++)
		{
			int id=GetAppSettings.get(i).getID();
			String CardName=GetAppSettings.get(i).getCardName();
			String Status=GetAppSettings.get(i).getStatus();
			
			arrayListForCardsId.add(id+"");
			arrayListForCards.add(CardName);
			
			// A status of "Y" or "y" marks the card on; any other value marks it off.
			if(Status.equalsIgnoreCase("Y"))
				arrayListForCardStatus.add(true);
			else
				arrayListForCardStatus.add(false);
			
			
		}

		// prepare the item list
		itemList = new ArrayList<DynGridViewItemData>();

		for (int i = 0; i < arrayListForCards.size(); i++) 
		{

			// Passes the card's list index and its id string. Save later reads the id back through
			// getSrNo to address the row.
			DynGridViewItemData item = new DynGridViewItemData(arrayListForCards.get(i), 350, 450, 60, R.drawable.toggle_on, R.drawable.toggle_off, arrayListForCardStatus.get(i), mToggleFavs,i,arrayListForCardsId.get(i));
			itemList.add(item);
		}

		// attach the adapter to the gridview
		m_gridviewAdapter = new DynGridViewAdapter(getActivity(),itemList);
		dynGridView.setAdapter(m_gridviewAdapter);


		dynGridView.setSelection(2);

		// set the listener
		dynGridView.setDynGridViewListener(this);

		// insert drag controller
		DragController mDragController = new DragController(getActivity());
		dynGridView.setDragController(mDragController);

        // Runs after the adapter is attached, so the items are updated and redrawn to show their
        // toggle controls.
        mToggleFavs = !mToggleFavs;

        for (DynGridViewItemData item : itemList) 
        {
            item.setFavoriteStateShow(mToggleFavs);
        }

        m_gridviewAdapter.notifyDataSetChanged();
        dynGridView.invalidateViews();


		// On screens shorter than 790 pixels, the header and both buttons get smaller text.
		if(Tools.getHeightPixels(getActivity())<790)
		{
			
			    tv_head.setTextSize(16);
				btnReset.setTextSize(15);
				btnSave.setTextSize(15);
				
		}




	}


    /**
     * Toggles the card at position action, but never lets the last visible card be switched off.
     * Turning a card on always succeeds. Turning one off first counts the cards that are currently
     * on. Example: with three cards on, the count is 3 > 1, so the card goes off and two stay on.
     * With one card on, the count is 1, so CARD_CONDITION is shown instead. The sleep card is also
     * refused while the "stopped" preference equals "sleep".
     */
    @Override
    public void onItemFavClick(View view, int action, int index) {

		Constants.isAppSettingUpdated=true;

    	showPopUp=true;
    	
    	ArrayList<Boolean> arraylistTemp=new ArrayList<Boolean>(); 
    	
    	// The action argument, not index, picks the card in itemList.
    	boolean favstatus=itemList.get(action).getFavoriteState();
    	if(favstatus==true)
    	{
    		// States are read through the adapter before the toggle, so the count includes the
    		// card being turned off.
    		for(int i=0;i<m_gridviewAdapter.getCount();i++)
    		{
    			boolean status=((DynGridViewItemData) m_gridviewAdapter.getItem(i)).getFavoriteState();
                arraylistTemp.add(status);			
    		}
    		
    		// The sleep card is found by comparing its label with the tv_sleep string, ignoring
    		// case.
    		if(itemList.get(action).getLabel().equalsIgnoreCase(getResources().getString(R.string.tv_sleep)))
    		{
    			String stoped=sharedPreferences.getString("stopped", null);
    		
    		// A missing "stopped" value reads as null, which does not equal "sleep", so the toggle
    		// is allowed.
    		if(!"sleep".equalsIgnoreCase(stoped))
    		{
    		
    		// at least one card has to stay visible
    		if(Collections.frequency(arraylistTemp, true)>1)
    		{
    			itemList.get(action).setFavoriteState(!itemList.get(action).getFavoriteState());
                m_gridviewAdapter.notifyDataSetChanged();
                dynGridView.invalidateViews();
                // Rebuilds the name and state lists from the adapter in current grid order after
                // the flip.
                arrayListForNavigationList.clear();
    			arrayListForCards.clear();
    			arrayListForCardStatus.clear();
    			for(int i=0;i<m_gridviewAdapter.getCount();i++)
				{
					String cardLabel=((DynGridViewItemData) m_gridviewAdapter.getItem(i)).getLabel();
					arrayListForCards.add(cardLabel);
					arrayListForCardStatus.add(((DynGridViewItemData) m_gridviewAdapter.getItem(i)).getFavoriteState());
				}
    		}
    		
    		else
    		{
				showPopUpMessage(CARD_CONDITION,getResources().getString(R.string.card_visible_message));

    		}
    		}
    		else
    		{
				// Information-only dialog: the sleep card stays on while "stopped" is "sleep".
				showPopUpMessage(SLEEP_ON_CONDITION,getResources().getString(R.string.sleep_on_condition_message));
    		
    				}
    		}
    		else
    		{
    			// Non-sleep cards need only the at-least-one-visible rule.
    			if(Collections.frequency(arraylistTemp, true)>1)
        		{
        			itemList.get(action).setFavoriteState(!itemList.get(action).getFavoriteState());
                    m_gridviewAdapter.notifyDataSetChanged();
                    dynGridView.invalidateViews();
                    arrayListForNavigationList.clear();
        			arrayListForCards.clear();
        			arrayListForCardStatus.clear();
        			for(int i=0;i<m_gridviewAdapter.getCount();i++)
    				{
    					String cardLabel=((DynGridViewItemData) m_gridviewAdapter.getItem(i)).getLabel();
    					arrayListForCards.add(cardLabel);
    					arrayListForCardStatus.add(((DynGridViewItemData) m_gridviewAdapter.getItem(i)).getFavoriteState());
    				}
        		}
        		else
        		{
					showPopUpMessage(CARD_CONDITION,getResources().getString(R.string.card_visible_message));

        		}
    		}	    		    		
    	}
    	else
    	{
    		// Turning a card on has no limit, so the flip and list rebuild happen without any
    		// checks.
    		itemList.get(action).setFavoriteState(!itemList.get(action).getFavoriteState());
            m_gridviewAdapter.notifyDataSetChanged();
            dynGridView.invalidateViews();
            arrayListForNavigationList.clear();
			arrayListForCards.clear();
			arrayListForCardStatus.clear();
			for(int i=0;i<m_gridviewAdapter.getCount();i++)
			{
				String cardLabel=((DynGridViewItemData) m_gridviewAdapter.getItem(i)).getLabel();
				arrayListForCards.add(cardLabel);
				arrayListForCardStatus.add(((DynGridViewItemData) m_gridviewAdapter.getItem(i)).getFavoriteState());
			}
    	}
    	
               
    }

    /**
     * Writes each grid slot back to the database, then returns to SettingFragment. The position
     * stored is the zero-based grid index as text, so the first card gets "0". Both updates are
     * keyed by the item's getSrNo value.
     */
    private void saveAppSetting()
    {
    	for(int i=0;i<m_gridviewAdapter.getCount();i++)
	    {

	    	boolean status=((DynGridViewItemData) m_gridviewAdapter.getItem(i)).getFavoriteState();

	    	String Status="";
	    	if(status==true)
	    		Status="Y";
	    		else
	    			Status="N";
	    	
	    	// A true state is stored as "Y" and false as "N".
	    	db_AppSettings.updateStatus(((DynGridViewItemData) m_gridviewAdapter.getItem(i)).getSrNo(), Status, getActivity());
	    	db_AppSettings.updatePosition(((DynGridViewItemData) m_gridviewAdapter.getItem(i)).getSrNo(), String.valueOf(i), getActivity());
	    
	    }

		Fragment fragment = null;
		fragment = new SettingFragment();

		if (fragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame,fragment,"Settings").addToBackStack(null).commit();
		}
	    
	    
    }

    /**
     * Writes rows "1" through "8" with matching positions and status "Y", then returns to
     * SettingFragment.
     */
    private void resetAppSetting()
   {
   	// restore the default order of cards 1..8 and make all of them visible
   	for(int i=1;i<9;i++)
	{
   		db_AppSettings.updatePositionWithStatus(""+i, ""+i, "Y", getActivity());
   		
	}

		Fragment fragment = null;
		fragment = new SettingFragment();

		if (fragment != null) {
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame,fragment,"Settings").addToBackStack(null).commit();
		}
   
   }

    /**
     * Item clicks, reorders, deletes, drag start, view clicks and swipes need no handling here.
     */
    @Override
    public void onItemClick(View v, int action, int index) {
    }

    @Override
    public void onItemsChanged(int oldindex, int newindex) {

    }

    @Override
    public void onItemDeleted(int oldposition, int newposition) {

    }

    /**
     * Runs when a drag ends. It marks the settings as changed and re-reads names and states from
     * the adapter in their new order.
     */
    @Override
    public void onDragStop() {

    	Constants.isAppSettingUpdated=true;
    	showPopUp=true;
    	
    	
    	arrayListForNavigationList.clear();
		arrayListForCards.clear();
		arrayListForCardStatus.clear();
		for(int i=0;i<m_gridviewAdapter.getCount();i++)
		{
			String cardLabel=((DynGridViewItemData) m_gridviewAdapter.getItem(i)).getLabel();
			arrayListForCards.add(cardLabel);
			arrayListForCardStatus.add(((DynGridViewItemData) m_gridviewAdapter.getItem(i)).getFavoriteState());
		}

    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onClick(View view) {
    }



	@Override
	public void onSwipeRight()
	{

	}



	@Override
	public void onSwipeLeft()
	{

	}


	@Override
	public void onSwipeUp()
	{
	}



	@Override
	public void onSwipeDown()
	{
	}

	/**
	 * Builds a custom two-button dialog. The function argument picks the mode: SAVE_SETTING and
	 * RESET_SETTING show No as well as Yes, while the two CARD_CONDITION-style modes hide No and
	 * act as notices. Any other function value leaves the No button at its layout default.
	 */
	private void showPopUpMessage(String function, String message)
	{
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		final View dialogView = inflater.inflate(R.layout.custom_dialogforfriends, null);
		dialog.setView(dialogView);

		final Button yesButton=(Button) dialogView.findViewById(R.id.btn_yes);
		final Button noButton=(Button) dialogView.findViewById(R.id.btn_no);

		TextView title=(TextView) dialogView.findViewById(R.id.txt_title);
		title.setText(getResources().getString(R.string.message));

		TextView txt_description=(TextView) dialogView.findViewById(R.id.tv_message_link);
		txt_description.setText(message);

		if(function.equalsIgnoreCase(SAVE_SETTING))
		{
			noButton.setVisibility(View.VISIBLE);
		}
		else if(function.equalsIgnoreCase(RESET_SETTING))
		{
			noButton.setVisibility(View.VISIBLE);
		}
		else if(function.equalsIgnoreCase(CARD_CONDITION))
		{
			noButton.setVisibility(View.GONE);
		}
		else if(function.equalsIgnoreCase(SLEEP_ON_CONDITION))
		{
			noButton.setVisibility(View.GONE);
				}


		// Created before the listeners are set so that both buttons can dismiss it.
		final AlertDialog alertDialog = dialog.create();

		// No discards unsaved edits by putting a new AppSettingsFragment in the content frame,
		// which reloads everything from the database.
		noButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				alertDialog.dismiss();

				Fragment fragment = null;
				fragment = new AppSettingsFragment();

				if (fragment != null) {
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.content_frame,fragment,"AppSetting").addToBackStack(null).commit();
				}

			}
		});

		// Yes saves or resets only in those modes. In the notice modes it just closes the dialog.
		yesButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				if(function.equalsIgnoreCase(SAVE_SETTING))
				{
					alertDialog.dismiss();
					saveAppSetting();

				}
				else if(function.equalsIgnoreCase(RESET_SETTING))
				{
					alertDialog.dismiss();
					resetAppSetting();
				}
				else if(function.equalsIgnoreCase(CARD_CONDITION))
				{
					alertDialog.dismiss();
				}
				else if(function.equalsIgnoreCase(SLEEP_ON_CONDITION))
				{
					alertDialog.dismiss();
						}
				
				}
				
		});

		alertDialog.show();

	
	}


	/**
	 * Marks the settings as changed as soon as reset is requested, even if the user then presses
	 * No.
	 */
	private void resetThePositionWithStatus()
	{
		Constants.isAppSettingUpdated=true;
		showPopUpMessage(RESET_SETTING,getResources().getString(R.string.reset_setting_message));

	}




}
