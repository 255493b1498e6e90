/*
 * Hosts the app's fragments in one activity, with a side menu and a fallback layout for when there
 * is no connection. onCreate applies the stored language and locks the orientation. It then either
 * shows a retry layout, or loads the home fragment, builds the side menu and handles the launch
 * intent. Menu taps are matched back to MenuItems IDs and turned into fragment changes, a language
 * switch or a logout; the last two restart through SplashActivity. Back presses go through
 * fragment-specific checks before the stack is popped, and an EventBus subscription rebuilds the
 * menu after login.
 */
package ac.transportation.jett.ui.activities;

import ac.transportation.jett.R;
import ac.transportation.jett.models.EventBusData;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.models.MenuItems;
import ac.transportation.jett.ui.dialogs.DialogLoading;
import ac.transportation.jett.ui.dialogs.DialogPrivacyPolicy;
import ac.transportation.jett.ui.fragments.BookTripFragment;
import ac.transportation.jett.ui.fragments.HomeFragment;
import ac.transportation.jett.ui.fragments.LoginFragment;
import ac.transportation.jett.ui.fragments.OfficesLocationsFragment;
import ac.transportation.jett.ui.fragments.PaymentCreditCardTabFragment;
import ac.transportation.jett.ui.fragments.PaymentFragment;
import ac.transportation.jett.ui.fragments.PaymentJettCardTabFragment;
import ac.transportation.jett.ui.fragments.PersonalInformationFragment;
import ac.transportation.jett.ui.fragments.ProfileFragment;
import ac.transportation.jett.ui.fragments.ProgramsListFragment;
import ac.transportation.jett.ui.fragments.RegisterFragment;
import ac.transportation.jett.ui.fragments.SelectSeatFragment;
import ac.transportation.jett.ui.fragments.StaticPagesFragment;
import ac.transportation.jett.ui.fragments.TicketsHistoryFragment;
import ac.transportation.jett.ui.fragments.TicketsInfoFragment;
import ac.transportation.jett.utilities.Constants;
import ac.transportation.jett.utilities.FragmentCaller;
import ac.transportation.jett.utilities.MyApp;
import ac.transportation.jett.utilities.PrefManager;
import ac.transportation.jett.utilities.Util;
import ac.transportation.jett.utilities.resideMenu.ResideMenu;
import ac.transportation.jett.utilities.resideMenu.ResideMenuItem;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MainActivity extends AppCompatActivity implements View.OnClickListener
{

    /**
     * Created only in sideMenuInit, so it stays null while the no-connection layout is shown;
     * onBackPressed checks for that.
     */
    ResideMenu mResideMenu;
    /**
     * Assigned only on API levels above 31, where it gets bottom padding; on older versions it
     * stays null.
     */
    FrameLayout containerBody;
    MyApp mMyApp;
    DialogLoading mDialogLoading;
    /**
     * Replaced in every onPause to schedule the delayed finish; onResume cancels whatever it
     * holds.
     */
    Handler handler;
    private Call<GenericResponse> mCallCountriesnew, callResponse;

    /**
     * Filled in the same order as the menu's item list for the current side, so onClick can use
     * one index for both.
     */
    ArrayList<MenuItems> mMenuItemsArrayList;
    ImageView menu_icon;
    private String currentTopFragment;

    private View mErrorLayout;
    private View mMainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The stored language is applied before super.onCreate and setContentView so the layout
        // and strings below use it; a later language change only takes effect through a restart,
        // as handleMenuItemClickByType does.
        new Util().setLocale(new PrefManager().getAppLanguage(this), this);
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Portrait is locked on every version except API 26 (Android 8.0).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_main);
        // On API 32 and above the content container gets 100 pixels of bottom padding; setPadding
        // takes pixels, not dp.
        if (Build.VERSION.SDK_INT > 31)
        {

            containerBody = findViewById(R.id.container_body);
            containerBody.setPadding(0, 0, 0, 100);

            containerBody.invalidate();
        }
        mMyApp = (MyApp) getApplicationContext();
        menu_icon = findViewById(R.id.action_bar_menu_icon);

        // Menu setup and intent handling happen inside this call, and only when a connection is
        // found.
        showLayoutForConnection();

        SharedPreferences pref = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);

        // Defaults to true, so the privacy dialog shows on every launch until its confirming
        // button has been pressed once; nothing else writes this flag.
        boolean firstrun = pref.getBoolean("firstrun_main", true);
        if (firstrun)
        {
            CallPrivacyDialog();
        }

    }

    private void CallPrivacyDialog()
    {

        String message, confirmButtonText, title;
        // The text follows Locale.getDefault() and is written inline rather than read from string
        // resources; any language other than Arabic gets the English text.
        String locale = Locale.getDefault().getLanguage();

        if (locale.equals("ar"))
        {
            confirmButtonText = "موافقة ومتابعة";
            title = "سياسة الخصوصية";
            message = "اضغط على \"موافقة ومتابعة\" لقبول "

                    + " https://www.google.jo/"

                    + "' شروط الخدمة وسياسة الخصوصية";

        } else
        {
            confirmButtonText = "Agree & Continue";
            title = "Privacy Policy";
            message = "Tap \"Agree & Continue\" to accept Terms of Service and Privacy Policy.";

        }

        // Back and outside taps cannot dismiss the dialog. The positive button opens the full
        // policy and closes this dialog without saving the flag, so the dialog comes back on the
        // next launch. Only the negative button, labelled with the confirm text, records
        // acceptance. The message view exists only after show(), so the link movement method that
        // makes links in the message tappable is set afterwards.
        AlertDialog dialog = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Dialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(("Show Privacy & Policy"),  (dialogInterface, which) -> showPrivacyPolicy())

                .setCancelable(false).setNegativeButton(confirmButtonText, (dialogInterface, which) -> {


                    SharedPreferences pref = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);


                    // apply() writes to disk in the background, but later reads in this process
                    // already see false.
                    pref.edit().putBoolean("firstrun_main", false).apply();
                })


                .show();
        ((TextView) dialog.findViewById(android.R.id.message))
                .setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Reached from the privacy dialog's positive button.
     */
    void showPrivacyPolicy()
    {
        (new DialogPrivacyPolicy(this)).show();
    }
    /**
     * Each tap on the retry layout runs this check again. On success it replaces all fragments
     * with HomeFragment, builds a new side menu and handles the current intent, so every
     * successful retry repeats all three.
     */
    private void showLayoutForConnection()
    {
        //show a retry layout instead of the main layout while there is no network connection
        mErrorLayout = findViewById(R.id.no_internet_connection_layout);
        mMainLayout = findViewById(R.id.activity_main_layout);

        mErrorLayout.setOnClickListener(v -> showLayoutForConnection());
        if (!Util.userHasInternetConnection(this))
        {
            mErrorLayout.setVisibility(View.VISIBLE);
            mMainLayout.setVisibility(View.GONE);
        } else
        {
            mErrorLayout.setVisibility(View.GONE);
            mMainLayout.setVisibility(View.VISIBLE);
            new FragmentCaller().callRemoveAllThenReplace(this, new HomeFragment());
            sideMenuInit();
            handleIntent(getIntent());
        }
    }

    /**
     * The menu side is 0 for English and 1 for any other language, the same expression used
     * wherever items are added or read. The logo resets the fragments to home. createMenuItems
     * must run after mResideMenu is created, because it adds to it.
     */
    private void sideMenuInit()
    {
        mResideMenu = new ResideMenu(this);
        mResideMenu.setBackground(R.mipmap.background_side_menu);
        mResideMenu.attachToActivity(this);
        mResideMenu.addIgnoredView(findViewById(R.id.container_body));
        mResideMenu.setScaleValue(0.5f);
        findViewById(R.id.action_bar_menu_logo).setOnClickListener((view) -> {
            new FragmentCaller().callRemoveAllThenReplace(this, new HomeFragment());
        });
        mDialogLoading = new DialogLoading(this);

        createMenuItems();
        // Opens the side chosen by the current language, which must match the side createMenuItems
        // passed to addMenuItem.
        menu_icon.setOnClickListener(v -> mResideMenu.openMenu((new PrefManager().getAppLanguage(MainActivity.this)).equals(Constants.EN) ? 0 : 1));
    }

    /**
     * Only the icon is hidden and the menu stays attached; onBackPressed shows the icon again on
     * every back press.
     */
    public void hideSideMenu()
    {
        menu_icon.setVisibility(View.INVISIBLE);
    }

    public void showSideMenu()
    {
        menu_icon.setVisibility(View.VISIBLE);
    }

    /**
     * Adds entries in a fixed order to both the menu and mMenuItemsArrayList, so index i names the
     * same entry in each. Profile and ticket history are added only when logged in, and the login
     * entry changes its title, so updateSideMenu rebuilds everything when the login state changes.
     * Each numeric ID is a case in handleMenuItemClickByType.
     */
    private void createMenuItems()
    {

        mMenuItemsArrayList = new ArrayList<>();

        // create menu items;
        MenuItems menuHomePageIcon = new MenuItems("", 799);
        // Image-only entry with an empty title; the third argument is an image resource, 0 for
        // text entries.
        ResideMenuItem menuItemHomeImage = new ResideMenuItem(this, menuHomePageIcon, R.mipmap.logo);
        menuItemHomeImage.setOnClickListener(this);
        mResideMenu.addMenuItem(menuItemHomeImage, (new PrefManager().getAppLanguage(MainActivity.this)).equals(Constants.EN) ? 0 : 1);// or right
        mMenuItemsArrayList.add(menuHomePageIcon);

        MenuItems menuOfficesLocation = new MenuItems(getString(R.string.menu_offices_location), 801);
        ResideMenuItem menuItemOfficesLocation = new ResideMenuItem(this, menuOfficesLocation, 0);
        menuItemOfficesLocation.setOnClickListener(this);
        mResideMenu.addMenuItem(menuItemOfficesLocation, (new PrefManager().getAppLanguage(MainActivity.this)).equals(Constants.EN) ? 0 : 1);// or right
        mMenuItemsArrayList.add(menuOfficesLocation);

        if (mMyApp.getIsLogin())
        {
            MenuItems menuProfileDetail = new MenuItems(getString(R.string.menu_user_profile), 802);
            ResideMenuItem menuItemProfileDetail = new ResideMenuItem(this, menuProfileDetail, 0);
            menuItemProfileDetail.setOnClickListener(this);
            mResideMenu.addMenuItem(menuItemProfileDetail, (new PrefManager().getAppLanguage(MainActivity.this)).equals(Constants.EN) ? 0 : 1);// or right
            mMenuItemsArrayList.add(menuProfileDetail);
        }

        MenuItems menuBookTicket = new MenuItems(getString(R.string.menu_trip_reservation), 803);
        ResideMenuItem menuItemBookTicket = new ResideMenuItem(this, menuBookTicket, 0);
        menuItemBookTicket.setOnClickListener(this);
        mResideMenu.addMenuItem(menuItemBookTicket, (new PrefManager().getAppLanguage(MainActivity.this)).equals(Constants.EN) ? 0 : 1);// or right
        mMenuItemsArrayList.add(menuBookTicket);
        // ID 813 maps to the programs list in handleMenuItemClickByType.
        MenuItems menuProgram = new MenuItems(getString(R.string.home_programs), 813);
        ResideMenuItem menuItemProgram= new ResideMenuItem(this, menuProgram, 0);
        menuItemProgram.setOnClickListener(this);
        mResideMenu.addMenuItem(menuItemProgram,(new PrefManager().getAppLanguage(MainActivity.this)).equals(Constants.EN) ? 0 : 1);
        mMenuItemsArrayList.add(menuProgram);
          if (mMyApp.getIsLogin())
        {
            MenuItems menuTicketsHistory = new MenuItems(getString(R.string.menu_ticket_history), 811);
            ResideMenuItem menuItemTicketsHistory = new ResideMenuItem(this, menuTicketsHistory, 0);
            menuItemTicketsHistory.setOnClickListener(this);
            mResideMenu.addMenuItem(menuItemTicketsHistory, (new PrefManager().getAppLanguage(MainActivity.this)).equals(Constants.EN) ? 0 : 1);// or right
            mMenuItemsArrayList.add(menuTicketsHistory);
        }
        // One ID, 809, serves both login and logout; the click handler checks the login state
        // again instead of reading the title.
        MenuItems menuLoginLogout = new MenuItems(getString((mMyApp.getIsLogin()) ? R.string.menu_logout : R.string.menu_login), 809);
        ResideMenuItem menuItemLoginLogout = new ResideMenuItem(this, menuLoginLogout, 0);
        menuItemLoginLogout.setOnClickListener(this);
        mResideMenu.addMenuItem(menuItemLoginLogout, (new PrefManager().getAppLanguage(MainActivity.this)).equals(Constants.EN) ? 0 : 1);// or right
        mMenuItemsArrayList.add(menuLoginLogout);

        MenuItems menuTermsAndCondition = new MenuItems(getString(R.string.menu_terms), 812);
        ResideMenuItem menuItemTermsAndCondition = new ResideMenuItem(this, menuTermsAndCondition, 0);
        menuItemTermsAndCondition.setOnClickListener(this);
        mResideMenu.addMenuItem(menuItemTermsAndCondition, (new PrefManager().getAppLanguage(MainActivity.this)).equals(Constants.EN) ? 0 : 1);// or right
        mMenuItemsArrayList.add(menuTermsAndCondition);

        MenuItems menuAboutUs = new MenuItems(getString(R.string.menu_about_us), 806);
        ResideMenuItem menuItemAboutUs = new ResideMenuItem(this, menuAboutUs, 0);
        menuItemAboutUs.setOnClickListener(this);
        mResideMenu.addMenuItem(menuItemAboutUs, (new PrefManager().getAppLanguage(MainActivity.this)).equals(Constants.EN) ? 0 : 1);// or right
        mMenuItemsArrayList.add(menuAboutUs);

        MenuItems menuContactUs = new MenuItems(getString(R.string.menu_contact_us), 807);
        ResideMenuItem menuItemContactUs = new ResideMenuItem(this, menuContactUs, 0);
        menuItemContactUs.setOnClickListener(this);
        mResideMenu.addMenuItem(menuItemContactUs, (new PrefManager().getAppLanguage(MainActivity.this)).equals(Constants.EN) ? 0 : 1);// or right
        mMenuItemsArrayList.add(menuContactUs);
        // Labelled with the menu_arabic string, but a tap toggles the stored language in either
        // direction.
        MenuItems menuLanguage = new MenuItems(getString(R.string.menu_arabic), 808);
        ResideMenuItem menuItemLanguage= new ResideMenuItem(this, menuLanguage, 0);
        menuItemLanguage.setOnClickListener(this);
        mResideMenu.addMenuItem(menuItemLanguage, (new PrefManager().getAppLanguage(MainActivity.this)).equals(Constants.EN) ? 0 : 1);
        mMenuItemsArrayList.add(menuLanguage);
        // Image-only entry with an empty title and ID 813, the same ID as the programs entry.
        MenuItems menuArabiaCell = new MenuItems("", 813);
        ResideMenuItem menuArabiaCellImage = new ResideMenuItem(this, menuArabiaCell, R.mipmap.logo_arabiacell);
        menuArabiaCellImage.setOnClickListener(this);
        mResideMenu.addMenuItem(menuArabiaCellImage, (new PrefManager().getAppLanguage(MainActivity.this)).equals(Constants.EN) ? 0 : 1);
        mMenuItemsArrayList.add(menuArabiaCell);

    }

    /**
     * Checks run in this order: an open menu, then the last back-stack entry, then
     * fragment-specific dialogs, then the normal pop and the follow-up for the seat-selection
     * screen.
     */
    @Override
    public void onBackPressed()
    {

        // Restores the menu icon on every back press, undoing any hideSideMenu from the screen
        // being left.
        showSideMenu();

        new PrefManager().getSessionId(this);
        new PrefManager().getTransactionId(this);

        // Set to 1 when the visible top fragment is PersonalInformationFragment, so that after the
        // pop the seat screen releases its seats instead of only resetting.
        int leavingPersonalInformation = 0;
        // An open side menu absorbs the back press. It is closed, and no fragment is popped. There is
        // no menu yet while the no-connection layout is shown.
        if (mResideMenu != null && mResideMenu.isOpened())
        {
            mResideMenu.closeMenu();
        } else
        {
            // With one back-stack entry left, back ends the process through exitApp instead
            // of popping to an empty container.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1)
            {
                exitApp();
            } else
            {
                // Calls onResume directly on the fragment at index backStackEntryCount - 1 of the
                // fragment list, or on the one before it if that slot holds a fragment whose class
                // name contains SupportRequestManagerFragment. With three entries, for example,
                // index 2 is resumed, or index 1 if index 2 is that helper. Index errors are
                // caught and logged.
                try
                {
                    if (getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getBackStackEntryCount() - 1) != null)
                    {
                        if (!getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getBackStackEntryCount() - 1).getClass().getSimpleName().contains("SupportRequestManagerFragment"))
                        {
                            getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getBackStackEntryCount() - 1).onResume();
                        } else
                        {
                            getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getBackStackEntryCount() - 2).onResume();
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                Fragment fragmentBelowTop = null;
                Fragment topFragment = null;
                try
                {

                    // With fewer than two fragments the index becomes -1 or -2 and get throws; the
                    // catch skips every dialog check and falls through to the ordinary pop.
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    fragmentBelowTop = fragments.get(fragments.size() - 2);
                    topFragment = fragments.get(fragments.size() - 1);
                    if (topFragment != null && topFragment instanceof PersonalInformationFragment && topFragment.isVisible())
                    {
                        leavingPersonalInformation = 1;
                    }
                    // A visible credit-card tab below the top with its payment-failed flag set
                    // pops at once and skips the seat follow-up. The next three branches take the
                    // first back press on a tickets-info, card-payment or credit-payment screen
                    // and open its dialog while that screen's shown flag is false. Once the flag
                    // is true, a later press reaches the pop.
                    if (
                            fragmentBelowTop != null && fragmentBelowTop instanceof PaymentCreditCardTabFragment && (fragmentBelowTop.isVisible() &&
                                    ((PaymentCreditCardTabFragment) fragmentBelowTop).isBackPressDialogPaymentFailed))
                    {
                        super.onBackPressed();

                        return;
                    } else if (topFragment != null && topFragment instanceof TicketsInfoFragment && !((TicketsInfoFragment) topFragment).isBackPressDialogShown)
                    {
                        ((TicketsInfoFragment) topFragment).openDialog();
                        return;
                    } else if (topFragment != null && topFragment instanceof PaymentJettCardTabFragment && !((PaymentJettCardTabFragment) topFragment).isBackPressDialogShownPayment)
                    {
                        ((PaymentJettCardTabFragment) topFragment).openDialog();
                        return;
                    } else if (topFragment != null && topFragment instanceof PaymentCreditCardTabFragment && !((PaymentCreditCardTabFragment) topFragment).isBackPressDialogShownPaymentcredit)
                    {
                        ((PaymentCreditCardTabFragment) topFragment).openDialog();
                        return;
                    }


                } catch (Exception e)
                {
                    e.printStackTrace();
                }


                // Pops the top entry; the code below inspects the new top fragment.
                super.onBackPressed();

                Util.hideKeyboard(this);
                if (leavingPersonalInformation != 0)
                {
                    try
                    {
                        List<Fragment> fragments = getSupportFragmentManager().getFragments();

                        Fragment fragment = fragments.get(fragments.size() - 1);
                        // Returning from personal information to the seat screen sets its title
                        // and, only if that screen is visible, releases the seats through
                        // onBackPressUnlockseat.
                        if (fragment != null && fragment instanceof SelectSeatFragment)
                        {
                            Util.ChangeActionBarTitle(this, R.string.select_seat, false);
                            if (fragment.isVisible())
                            {
                                ((SelectSeatFragment) fragment).onBackPressUnlockseat();
                            }
                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } else
                {
                    try
                    {
                        List<Fragment> fragments = getSupportFragmentManager().getFragments();
                        Fragment fragment = fragments.get(fragments.size() - 1);
                        // Any other return to the seat screen sets its title and resets it through
                        // resetOnBack.
                        if (fragment != null && fragment instanceof SelectSeatFragment)
                        {
                            Util.ChangeActionBarTitle(this, R.string.select_seat, false);
                            ((SelectSeatFragment) fragment).resetOnBack();

                        }

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

            }
        }
    }


    /**
     * Intents delivered to the running instance go through the same handling as the launch intent.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent)
    {

        if (intent.getExtras() != null)
        {
            // An intent with from_payment set to true opens PaymentFragment after home and passes
            // TOTAL_PRICE on; a missing price is passed as null.
            boolean isComingFromPayment = intent.getExtras().getBoolean("from_payment", false);
            if (isComingFromPayment)
            {

                Bundle bundle = new Bundle();
                bundle.putString("TOTAL_PRICE", intent.getExtras().getString("TOTAL_PRICE"));
                new FragmentCaller().fragmentReplacerWithBundleAfterHome(this, new PaymentFragment(), bundle);
            }
        }

        Uri appLinkData = intent.getData();
        if (appLinkData != null)
        {
            appLinkData.getLastPathSegment();
        } else
        {
            handleNotification(intent);
        }
    }

    private void handleNotification(Intent intent)
    {

        intent.getExtras();

    }

    /**
     * System.exit(0) ends the whole process at once instead of finishing the activity, so later
     * lifecycle callbacks do not run.
     */
    private void exitApp()
    {
        System.exit(0);
    }

    /**
     * Finds the tapped entry by comparing its title text with each entry on the current side, in
     * order, and dispatches the first match through mMenuItemsArrayList at the same index. With no
     * match nothing is dispatched, and entries with equal titles resolve to the earliest one. The
     * cast holds because createMenuItems sets this listener only on ResideMenuItem views. The menu
     * closes in every case.
     */
    @Override
    public void onClick(View view)
    {
        for (int i = 0; i < mMenuItemsArrayList.size(); i++)
        {
            if (((ResideMenuItem) view).getTitle().getText().toString().equals(mResideMenu.getMenuItems(new PrefManager().getAppLanguage(MainActivity.this).equals(Constants.EN) ? 0 : 1).get(i).getTitle().getText().toString()))
            {
                handleMenuItemClickByType(mMenuItemsArrayList.get(i));
                break;
            }
        }
        mResideMenu.closeMenu();
    }

    /**
     * FragmentCaller either replaces the current fragment or, for profile and programs, adds on
     * top of it. Language change and logout both start SplashActivity and finish this activity, so
     * onCreate applies the language again and the menu is rebuilt.
     */
    void handleMenuItemClickByType(MenuItems menuItems)
    {
        Bundle bundle = new Bundle();
        switch (menuItems.getID())
        {
            case 799:
                new FragmentCaller().fragmentReplacerWithBundle(this, new HomeFragment(), null);
                break;


            case 801:
                new FragmentCaller().fragmentReplacerWithBundle(this, new OfficesLocationsFragment(), null);
                break;


            case 802:
                new FragmentCaller().fragmentAdderWithBundle(this, new ProfileFragment(), bundle);

                break;

            case 803:
                new FragmentCaller().fragmentReplacerWithBundle(this, new BookTripFragment(), bundle);
                break;


            case 806:
                // StaticPagesFragment gets a page identifier string under the pages_pages key, and
                // each case passes its own value.
                bundle.putSerializable("pages_pages", "28");
                new FragmentCaller().fragmentReplacerWithBundle(this, new StaticPagesFragment(), bundle);
                break;

            case 807:
                bundle.putSerializable("pages_pages", "35");
                new FragmentCaller().fragmentReplacerWithBundle(this, new StaticPagesFragment(), bundle);
                break;
            case 812:
                bundle.putSerializable("pages_pages", "37");
                new FragmentCaller().fragmentReplacerWithBundle(this, new StaticPagesFragment(), bundle);
                break;
            case 811:
                // Checks login at click time and sends guests to the login screen instead.
                if (mMyApp.getIsLogin())
                {
                    new FragmentCaller().fragmentReplacerWithBundle(this, new TicketsHistoryFragment(), null);
                } else
                {
                    new FragmentCaller().fragmentReplacerWithBundle(this, new LoginFragment(), bundle);
                }


                break;

            case 810:
                new FragmentCaller().fragmentReplacerWithBundle(this, new RegisterFragment(), bundle);
                break;
            case 813:

                new FragmentCaller().fragmentAdderWithBundle(this, new ProgramsListFragment(), bundle);
                break;

            case 808:

                // AR becomes EN, and any other stored value becomes AR.
                new PrefManager().setAppLanguage(this, new PrefManager().getAppLanguage(getApplication()).equals(Constants.AR) ? Constants.EN : Constants.AR);
                startActivity(new Intent(this, SplashActivity.class));
                finish();
                break;

            case 809:
                if (mMyApp.getIsLogin())
                {
                    // Clears the in-memory login flag and the stored user, user name and password
                    // before restarting.
                    mMyApp.setIsLogin(false);
                    new PrefManager().setUser(this, null);
                    new PrefManager().setUserName(this, "");
                    new PrefManager().setPassword(this, "");
                    startActivity(new Intent(this, SplashActivity.class));
                    finish();
                } else
                {
                    new FragmentCaller().fragmentReplacerWithBundle(this, new LoginFragment(), bundle);
                }
                break;
            case R.id.dialog_choose_option_navigation:
                bundle.putSerializable("pages_pages", "37");
                new FragmentCaller().fragmentReplacerWithBundle(this, new StaticPagesFragment(), bundle);
        }
    }

    @Override
    protected void onPause()
    {

        super.onPause();
        // The no-argument Handler binds to the calling thread's looper, the main thread here. If
        // onResume does not run before the delay ends, the activity finishes; stopping does not
        // clear the timer.
        handler = new Handler();

        // close the activity if it stays paused for five minutes
        handler.postDelayed(this::finish, 300000);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (handler != null)
        {
            // A null token removes every pending callback on this handler, which cancels the
            // delayed finish.
            handler.removeCallbacksAndMessages(null);
        }

    }

    public void setCurrentTopFragment(String currentTopFragment)
    {
        this.currentTopFragment = currentTopFragment;

    }

    /**
     * Runs on the main thread for each EventBusData posted while registered, between onStart and
     * onStop. Only an event whose isFromLogin is 1 rebuilds the menu, so the login-only entries
     * and the logout title appear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isCommingFromLogin(EventBusData eventBusData)
    {
        if (eventBusData.getIsFromLogin() == 1)
        {

            updateSideMenu();
        }

    }

    private void updateSideMenu()
    {
        // The entries built before are taken off the menu first, so that it is rebuilt, not
        // appended to.
        int side = (new PrefManager().getAppLanguage(MainActivity.this)).equals(Constants.EN) ? 0 : 1;
        // Each item view is detached from its parent, then the list is cleared so createMenuItems
        // adds from index 0 again, in step with the new mMenuItemsArrayList it allocates.
        for (ResideMenuItem item : mResideMenu.getMenuItems(side))
        {
            ((ViewGroup) item.getParent()).removeView(item);
        }
        mResideMenu.getMenuItems(side).clear();
        createMenuItems();

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registering here and unregistering in onStop pairs the two calls, so login events arrive
        // only while the activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
