/*
 * Hosts the app's navigation drawer and swaps full-screen fragments into the frame_container view.
 * onCreate builds a six-group expandable drawer from two resource arrays, wires the group, child
 * and toggle listeners, and shows the home fragment on a fresh start. Drawer clicks, back presses
 * and MainFragment's buttons all route through displayView. It picks a fragment by position,
 * updates shared Common flags such as FRAG_SEL, and commits a replace transaction onto the back
 * stack. Back navigation reads Common.currentActivity, which the visible fragment sets, to choose
 * the next screen or to offer to exit.
 */
package com.fennevex.elss;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;

import com.fennevex.elss.adapter.MenuAdapter;
import com.fennevex.elss.model.MenuDrawerItem;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
{
    /**
     * navMenuIcons is recycled in onCreate once setGroupData has read its resource ids, so it must
     * not be read after that.
     */
    private DrawerLayout mDrawerLayout;private ExpandableListView drawerList;private String[] navMenuTitles;private TypedArray navMenuIcons;
    /**
     * fragment holds the fragment last chosen by displayView, or the one restored after
     * recreation; displayView compares its class to avoid switching to the screen already shown.
     * groupItem and childItem are parallel lists handed to MenuAdapter and indexed by drawer group
     * position.
     */
    private ActionBarDrawerToggle mDrawerToggle;Fragment fragment = null;public ArrayList<MenuDrawerItem> groupItem=new ArrayList<MenuDrawerItem>();
    public ArrayList<Object> childItem=new ArrayList<Object>();
    /**
     * Every displayView branch that picks a fragment sets this to false, and the transaction at
     * the end of displayView runs only while it is false.
     */
    boolean haschild;
    AlertDialog alertDialog;
    public ArrayList<String> child=new ArrayList<String>();
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); setContentView(R.layout.activity_main);
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);drawerList = (ExpandableListView) findViewById(R.id.list_slidermenu);
        // The drawer width is 80% of the screen width, truncated: a 1080 px screen gives 864.0, so
        // the drawer is 864 px.
        Display display = getWindowManager().getDefaultDisplay();int width = display.getWidth();Double d = width*0.8;width = d.intValue();
        // This changes the list's existing LayoutParams object in place rather than assigning a
        // new one.
        ViewGroup.LayoutParams drawerParams = drawerList.getLayoutParams();drawerParams.width=width;
        setGroupData();
        setChildGroupData();
        // The icon array can only be recycled here, after setGroupData has copied every resource
        // id it needs.
        navMenuIcons.recycle();
        drawerList.setAdapter(new MenuAdapter(this,groupItem,childItem));
        drawerList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            // This second adapter over the same lists is used only for its group count; it is
            // never set on the view.
            public MenuAdapter adapter=new MenuAdapter(getApplicationContext(), groupItem, childItem);
            @Override public void onGroupExpand(int groupPosition)
            {
                int len = adapter.getGroupCount();
                // Collapses every group except the one just expanded, so at most one group is open
                // at a time.
                for (int i = 0; i < len; i++)
                {
                    if (i != groupPosition)drawerList.collapseGroup(i);
                    // Expanding group 3 sets its indicator to "-". Any group click sets it back to
                    // "+" before the expansion is handled.
                    if(3==groupPosition)
                    {
                        groupItem.get(3).setCount("-");
                    }
                }
            }
        });
        drawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id)
            {
                // This resets the group 3 indicator on every group click, before the list expands
                // or collapses the group.
                groupItem.get(3).setCount("+");
                displayView(groupPosition,true);
                // Returning false lets the list do its default expand or collapse, which is what
                // triggers onGroupExpand.
                return false;
            }
        });
        drawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                // Child rows map to fixed displayView positions: the first child to 6 and the
                // second to 7. Returning true marks the click as handled.
                if (childPosition == 0)
                {  displayView(6, true);}
                if (childPosition == 1)
                {displayView(7, true);}
                return true;
            }
        });
        getSupportActionBar().setTitle("ELSS");
        getSupportActionBar().setIcon(R.drawable.logo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Both drawer callbacks set the same title and ask for the options menu to be rebuilt.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.app_name, R.string.app_name)
        {
            @Override public void onDrawerClosed(View view)
            {
                getSupportActionBar().setTitle(R.string.app_title);
                supportInvalidateOptionsMenu();
            }
            @Override public void onDrawerOpened(View drawerView)
            {
                getSupportActionBar().setTitle(R.string.app_title);
                supportInvalidateOptionsMenu();
            }
        };
        // Registering the toggle lets it follow the drawer's slide and open/close events, so the
        // home icon tracks the drawer.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // Open the home screen only on a fresh start. When the activity is recreated, the fragment
        // manager restores the shown fragment, and the field points at it again.
        if (savedInstanceState == null)
            displayView(0,true);
        else
            fragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
        drawerList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself first, so later layout passes do not run the launch
                // counter again.
                drawerList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Show the intro GIF on the first launch and then on every tenth launch
                String count = Common.getSharedPreferences(getApplicationContext(), "gifCount");
                // Common.count is replaced only when the stored value is something other than
                // "NA"; otherwise its current value stays in use.
                if(!"NA".equals(count)){
                	Common.count =  Integer.parseInt(count);
                }
                if(Common.count==0){
                    Common.showGIF(MainActivity.this);
            	}
                Common.count = Common.count+1;
                // Stored 9: the count becomes 10, so 0 is written and the next launch shows the
                // GIF. Stored 0: the GIF shows now and 1 is written.
                if(Common.count==10){
                	Common.setSharedPreferences(getApplicationContext(), "gifCount",0+"");
                }else{
                	Common.setSharedPreferences(getApplicationContext(), "gifCount",Common.count+"");
                }
            }
        });
    }
    /**
     * Builds six groups from indexes 0 to 5 of the title and icon arrays. getResourceId yields -1
     * for a missing icon entry. Only group 3 is given the extra true and "+" arguments, and that
     * "+" is the count the group listeners later switch with setCount.
     */
    public void setGroupData()
    {
    	groupItem.add(new MenuDrawerItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));
        groupItem.add(new MenuDrawerItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)));
        groupItem.add(new MenuDrawerItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
        groupItem.add(new MenuDrawerItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1),true,"+"));
        groupItem.add(new MenuDrawerItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));
        groupItem.add(new MenuDrawerItem(navMenuTitles[5], navMenuIcons.getResourceId(5, -1)));
    }
    /**
     * Adds one child list per group, six in all, matched to groupItem by position, and every list
     * starts empty. Groups 0 and 1 share one list instance, and groups 3, 4 and 5 share another. A
     * row added to a shared list therefore appears under every group that shares it.
     */
    public void setChildGroupData()
    {
        ArrayList<String> child=new ArrayList<String>();
        childItem.add(child);
        childItem.add(child);
        ArrayList<String> child1=new ArrayList<String>();
        childItem.add(child1);
        ArrayList<String> child2=new ArrayList<String>();
        childItem.add(child2);
        childItem.add(child2);
        childItem.add(child2);
    }
    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean flag = true;
        // The drawer toggle handles the item first, so the home icon opens or closes the drawer.
        if(mDrawerToggle.onOptionsItemSelected(item))
            return true;
        switch(item.getItemId())
        {
            // The search action is wired to act like the back button.
            case R.id.action_search:
                onBackPressed();
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }
    /**
     * Positions 0 to 5 match the drawer groups, and 6 comes from the first child row.
     * isCalledFromMenu is true for drawer clicks and false for back navigation and MainFragment's
     * buttons; when it is false, cases 0 and 3 leave Common state as it is. When the current
     * fragment already has the target class, the branch closes the drawer and leaves fragment
     * unchanged.
     */
    public void displayView(int position,boolean isCalledFromMenu)
    {
        // A fresh instance of each candidate is built on every call, so a newly chosen screen
        // starts from a new fragment.
        HomeFragment homeFragment = new HomeFragment();LumpsumFragment lumpsum = new LumpsumFragment();MainFragment mainfragment = new MainFragment();KnowMoreFragment knowmorefragment=new KnowMoreFragment();NJWealthFragment njwealthfragment=new NJWealthFragment();
        switch(position)
        {
        case 0 :
            if (isCalledFromMenu)
                Common.FRAG_SEL = 0;
            // On a fresh start fragment is still null here, so the home screen is chosen.
            if(fragment!=null && fragment.getClass()==MainFragment.class)
                mDrawerLayout.closeDrawer(drawerList);
            else { haschild=false; fragment = mainfragment; } 
            break;
        case 1 :
            if(fragment.getClass() != KnowMoreFragment.class)
            { Common.FRAG_SEL = 10;haschild=false;fragment = knowmorefragment; }
            else mDrawerLayout.closeDrawer(drawerList);
            break;
        case 2 :
            if(fragment.getClass() != HomeFragment.class)
            { Common.FRAG_SEL = 20;haschild=false;fragment = homeFragment; }
            else mDrawerLayout.closeDrawer(drawerList);
            break;
        case 3 :
            if(fragment.getClass() != LumpsumFragment.class)
            {
                // From the drawer, opening this screen also clears the lumpsum/SIP flags and sets
                // the LumpsumFragment statics to -1 amounts and a period of 0. MainFragment does
                // the same reset itself before calling this with false.
                if (isCalledFromMenu) {
                Common.FRAG_SEL = 30; Common.islumpsumback=false;Common.isSIPCall=false;Common.isloadmore=false; LumpsumFragment.invst_amnt=-1;LumpsumFragment.invst_amntsip=-1;
                LumpsumFragment.invst_period = 0;
                }
                haschild = false;
                fragment = lumpsum;
            }
            else mDrawerLayout.closeDrawer(drawerList);
            break;
            
        case 4 :
            if(fragment.getClass() != SchemeInfoFragment.class)
            { haschild=false;Common.FRAG_SEL = 40; Common.islumpsumback=false; fragment = new SchemeInfoFragment(); }
            else { mDrawerLayout.closeDrawer(drawerList); return;}
            break;
            
        case 5:
            if(fragment.getClass()!=NJWealthFragment.class)
            {haschild=false;Common.FRAG_SEL=0;fragment=njwealthfragment;}
             else
                mDrawerLayout.closeDrawer(drawerList);
            break;
        case 6 :
            // Position 6 always takes a new LumpsumFragment and sets Common.checkchild to "sip".
            // It skips the class check and the state reset that case 3 does.
            haschild=false;Common.checkchild="sip";
            fragment = lumpsum;
            break;
        }
        if (fragment != null&&!haschild)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
            // Animations apply to entering and exiting only; the 0 pop animations mean back-stack
            // pops are not animated.
            fragmentTransaction.setCustomAnimations(R.anim.abc_slide_in_left, R.anim.abc_slide_out_right, 0, 0);
            fragmentTransaction.replace(R.id.frame_container, fragment);
            // Each transaction is pushed onto the back stack unnamed.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            // Checks and scrolls to the drawer row at the given position, then closes the drawer.
            drawerList.setItemChecked(position, true);drawerList.setSelection(position);mDrawerLayout.closeDrawer(drawerList);
        }
    }
    @Override protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
        // Syncing after restoration makes the toggle icon match the drawer's restored open or
        // closed state.
        mDrawerToggle.syncState();
    }
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
    @Override public void onBackPressed()
    {
        // Hides the soft keyboard first, then closes the drawer if it is open. Otherwise it
        // navigates by the name the visible fragment stored in Common.currentActivity.
        // super.onBackPressed is not called, so the fragment back stack is not popped here.
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);View view = this.getCurrentFocus();
        if(view!=null)
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        boolean draweropen = mDrawerLayout.isDrawerOpen(drawerList);
        if(draweropen)
            mDrawerLayout.closeDrawer(drawerList);
        else
        {
            // From home, back asks before finishing. From scheme info it returns to home, or to
            // the performance screen when Common.islumpsumback is set. From the slab screen it
            // returns to the tax calculator, and from any other screen it goes home.
            if(Common.currentActivity.equals("MainFragment"))
            {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						MainActivity.this);
				alertDialogBuilder.setTitle(R.string.app_name);
				alertDialogBuilder.setMessage("Do you want to Exit?")
						.setCancelable(true)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										Common.FRAG_SEL = 10;
										finish();
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				// The dialog is kept in a field rather than a local variable.
				alertDialog = alertDialogBuilder.create();
				alertDialog.show();
            }
            else if(Common.currentActivity.equals("SchemeInfoFragment"))
            {
                if (!Common.islumpsumback) 
                	displayView(0, false);
                else 
                	displayView(3, false);
            }
            else if (Common.currentActivity.equals("KnowYourSlabFragment")) 
            	displayView(2, false);
            	
            else 
            	displayView(0, false);
        }
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag;
        switch(keyCode)
        {
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
            // The menu key toggles the drawer and consumes the event.
            case KeyEvent.KEYCODE_MENU:
                boolean draweropen = mDrawerLayout.isDrawerOpen(drawerList);

                if(!draweropen)
                    mDrawerLayout.openDrawer(drawerList);
                else
                    mDrawerLayout.closeDrawer(drawerList);
                flag = true;
                break;
        }
        return flag;
    }
}
