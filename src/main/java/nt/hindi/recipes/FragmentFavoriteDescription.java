/*
 * Shows the user's favourite recipes one at a time, each loaded from the database by id, with next
 * and previous buttons, a favourite toggle, share actions and text settings. onCreateView builds
 * the screen and applies text settings kept in shared preferences. It then loads the favourite ids
 * and either hands the container to FragmentDescription when there are none or restores a saved
 * position and calls display. next and previous move pageStatus through allId and call display,
 * which fills the views and rebuilds shareMessage for the share menu. Every text-setting change
 * and every step is written back to the same preferences, so the next opening of the screen
 * resumes from them.
 */
package nt.hindi.recipes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import nt.hindi.recipes.database.DatabaseHelper;
import nt.hindi.recipes.miscellaneous.CommonClass;
import nt.hindi.recipes.miscellaneous.Detail;

/**
 * Acts as its own click listener for the three footer buttons, and onClick routes each click by
 * view id.
 */
public class FragmentFavoriteDescription extends Fragment implements View.OnClickListener {

    /**
     * Set by the two-argument constructor and again in onAttach. mContext ends up as the
     * application context and is used for assets, preferences, the database and analytics.
     */
    Activity mActivity;
    Context mContext;
    /**
     * Preferences under CommonClass.PREF_NAME holding font size, alignment, line spacing, style,
     * the saved favourite position and the direction of the last step.
     */
    SharedPreferences changeFontPref;

    private DatabaseHelper DB;
    private CommonClass CC;
    /**
     * Text for the share actions, rebuilt by each display call and null until the first one.
     */
    private String shareMessage;

    private ImageView btnNext, btnFavorite, btnPrevious;
    private TextView tvTitle, tvIngredient, tvMethod, tvPosition, tvTotalPosition, tvCategoryTitle;
    private TextView tvMethodText,tvIngredientText, tvDetail;

    /**
     * Recipe on screen. It stays null until display runs, which the favourite button checks.
     */
    private Detail Data;
    private ScrollView svDetail;
    Typeface tf;

    AdView ads;

    /**
     * Index into allId of the recipe shown, kept between 0 and allId.size() - 1 by next, previous
     * and the clamp in onCreateView.
     */
    private int pageStatus = 0;
    /**
     * Favourite ids, filled once in onCreateView. Turning a favourite off here does not drop its
     * id until the fragment is created again. The list starts empty so that a failed load takes
     * the no-favourites path.
     */
    private ArrayList<Integer> allId = new ArrayList<Integer>();

    public FragmentFavoriteDescription(Activity activity, Context context) {
        this.mActivity = activity;
        this.mContext = context;
    }

    public FragmentFavoriteDescription() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment that the system makes again (after a rotation or a restart) comes from the
        // constructor above and takes its activity and context here.
        mActivity = activity;
        mContext = activity.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_shayari, container, false);

        // The custom font is kept in tf because setCustomTextStyle reapplies it with each style.
        tf = Typeface.createFromAsset(mContext.getAssets(), CommonClass.TYPEFACE_NAME);

        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus can return null when no view has focus. The resulting exception is
            // swallowed so the screen still builds.
            inputManager.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                    .getWindowToken(), 0);
        } catch (Exception e) {

        }

        try {
            // Screen hit for analytics. Any failure is only printed, so it cannot stop the view
            // from being built.
            Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(
                    R.xml.global_tracker);
            t.setScreenName("FAVORITE DESCRIPTION FRAGMENT");
            t.send(new HitBuilders.AppViewBuilder().build());

        } catch (Exception e) {
            e.printStackTrace();
        }

        ads = (AdView) v.findViewById(R.id.ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        ads.loadAd(adRequest);
        // The ad view is hidden right after the request is made. This listener shows it only once
        // an ad has loaded and hides it again on failure.
        ads.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                ads.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ads.setVisibility(View.VISIBLE);
            }
        });
        ads.setVisibility(View.GONE);

        svDetail = (ScrollView) v.findViewById(R.id.sv);
        svDetail.smoothScrollTo(0, 0);

        tvCategoryTitle = (TextView) v.findViewById(R.id.tvCategoryTitle);
        tvCategoryTitle.setTypeface(tf);
        // The selected state is what lets a marquee-ellipsized TextView scroll its text.
        tvCategoryTitle.setSelected(true);

        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(tf);

        tvIngredientText = (TextView) v.findViewById(R.id.tvIngredientText);
        tvIngredientText.setTypeface(tf);

        tvIngredient = (TextView) v.findViewById(R.id.tvIngredient);
        tvIngredient.setTypeface(tf);

        tvMethodText = (TextView) v.findViewById(R.id.tvMethodText);
        tvMethodText.setTypeface(tf);

        tvMethod = (TextView) v.findViewById(R.id.tvMethod);
        tvMethod.setTypeface(tf);

        tvPosition = (TextView) v.findViewById(R.id.tvPosition);
        tvTotalPosition = (TextView) v.findViewById(R.id.tvTotalPosition);

        btnNext = (ImageView) v.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        btnFavorite = (ImageView) v.findViewById(R.id.btnFavourite);
        btnFavorite.setOnClickListener(this);

        btnPrevious = (ImageView) v.findViewById(R.id.btnPrevious);
        btnPrevious.setOnClickListener(this);

        CC = new CommonClass(mContext, mActivity);
        changeFontPref = mContext.getSharedPreferences(CommonClass.PREF_NAME,Context.MODE_PRIVATE);

        DB = new DatabaseHelper(mContext);
        // Stored settings are applied only after the views and changeFontPref exist, because each
        // setter writes its value back and changes the views. The defaults are 35 px, centred, a
        // multiplier of 1 and normal style.
        setCustomTextSize(changeFontPref.getFloat("FontSize",35));
        setCustomTextAlignment(changeFontPref.getInt("FontAlignment",Gravity.CENTER));
        setCustomTextLineSpacing(changeFontPref.getInt("TextLineSpacing",1));
        setCustomTextStyle(changeFontPref.getInt("TextStyle", Typeface.NORMAL));
        setHasOptionsMenu(true);

        try {
            // On failure allId stays as the empty list it was created with.
            allId = DB.getAllFavouriteID();
        } catch (Exception e) {

        }

        // With no favourites the container is replaced by FragmentDescription. This view is still
        // returned, and Data stays null.
        if (allId.size() < 1) {
            CC.toastMessage(getString(R.string.msg_no_favourite), R.drawable.ic_fail);
            FragmentDescription DescriptionFragment = new FragmentDescription(mActivity,this.mContext);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.frame_container, DescriptionFragment);
            ft.commit();
        } else {
            try {
                // The saved position is clamped into range. With 5 favourites a stored 5 becomes 4
                // and a stored -1 becomes 0.
                pageStatus = changeFontPref.getInt("FavJokePosition",0);

                if (pageStatus >= allId.size()) {
                    pageStatus = allId.size() - 1;
                } else if (pageStatus < 0) {
                    pageStatus = 0;
                }

                // Shows the restored recipe with the forward slide and the fade-in counter.
                display(allId.get(pageStatus), -500,500, "Next");

                // The position saved is one step past the one shown, in the direction of the last
                // move (ActionFavorite is 0 after next and 1 after previous), so each reopening
                // advances one recipe. For example, with 5 favourites, a next to index 2 saves 3;
                // reopening shows index 3 and saves 4.
                if(changeFontPref.getInt("ActionFavorite",0) == 0)
                    changeFontPref.edit().putInt("FavJokePosition", pageStatus+1).commit();
                else
                    changeFontPref.edit().putInt("FavJokePosition", pageStatus-1).commit();

            } catch (Exception e) {

                e.printStackTrace();
            }

        }

        return v;
    }

    /**
     * Moves forward only while another id follows. It stores the position one ahead, marks the
     * direction as forward and slides the new recipe in from the right. At the last recipe only a
     * warning toast appears.
     */
    public void next() {
        if (pageStatus + 1 < allId.size()) {
            pageStatus++;

            changeFontPref.edit().putInt("FavJokePosition", pageStatus+1).commit();
            changeFontPref.edit().putInt("ActionFavorite", 0).commit();
            display(allId.get(pageStatus), -500,500, "Next");
        } else {
            CC.toastMessage(getString(R.string.msg_already_last), R.drawable.ic_warning);
        }

    }

    /**
     * Mirror of next: it stores the position one behind, sets the direction to 1 and slides the
     * recipe in from the left. At index 0 it only shows a warning.
     */
    public void previous() {

        if (pageStatus - 1 >= 0) {
            pageStatus--;

            changeFontPref.edit().putInt("FavJokePosition", pageStatus-1).commit();
            changeFontPref.edit().putInt("ActionFavorite", 1).commit();

            display(allId.get(pageStatus), 500,-500, "Previous");
        } else {
            CC.toastMessage(getString(R.string.msg_already_first), R.drawable.ic_warning);
        }
    }

    /**
     * Fetches the recipe for Id and fills the category, title, ingredients and method. Position is
     * the x offset in pixels from which the three text blocks slide into place over one second;
     * 500 starts them 500 px to the right. via picks the fade for the 1-based counter ("Next"
     * fades in, "Previous" fades out), and any other value leaves the counter untouched.
     */
    public void display(int Id, float titlePosition, float Position, String via) {

        Data = DB.getDetail(Id);
        svDetail.smoothScrollTo(0, 0);

        tvCategoryTitle.setText(Data.getCategory().trim());

        // One animation object is shared by the three views so they move together, and
        // setFillAfter keeps them at the end point.
        Animation detailAnim = new TranslateAnimation(Position, 0, 0, 0);
        detailAnim.setDuration(1000);
        detailAnim.setFillAfter(true);

        tvTitle.setText(Data.getName());

        tvIngredientText.setText("व्यंजन घटक");
        tvIngredient.setText(Data.getIngridient());

        tvMethodText.setText("व्यंजन विधि");
        tvMethod.setText(Data.getMethod());


        tvTitle.setAnimation(detailAnim);
        tvIngredient.setAnimation(detailAnim);
        tvMethod.setAnimation(detailAnim);

        // The share text joins the trimmed category, name, ingredients and method, one per line,
        // each behind its label.
        shareMessage = "श्रेणी : " + Data.getCategory().trim() + " \n" +
                "व्यंजन नाम : " + Data.getName().trim() + " \n" +
                "व्यंजन घटक : " + Data.getIngridient().trim() + " \n" +
                "व्यंजन विधि : " +  Data.getMethod().trim();

        if (via.equalsIgnoreCase("Next")) {
            Animation animationFadeIn = AnimationUtils.loadAnimation(mActivity,R.anim.fade_in);
            tvPosition.setText("" + (pageStatus + 1));
            tvPosition.setAnimation(animationFadeIn);
        } else if (via.equalsIgnoreCase("Previous")) {
            Animation animationFadeOut = AnimationUtils.loadAnimation(mActivity,R.anim.fade_out);
            tvPosition.setText("" + (pageStatus + 1));
            tvPosition.setAnimation(animationFadeOut);
        }

        // Shown beside the counter, so the third of five reads "3" and " of 5".
        tvTotalPosition.setText(" of " + allId.size());
        setFavoriteIcon(Data.getFavourite());
        Log.i("DETAIL", shareMessage);
    }

    /**
     * Any status other than FAVOURITE_INACTIVE marks the button selected.
     */
    public void setFavoriteIcon(int status) {
        if (status == Detail.FAVOURITE_INACTIVE) {
            btnFavorite.setSelected(false);
        } else {
            btnFavorite.setSelected(true);
        }
    }

    /**
     * Inflates the jokes_detail menu through the activity's inflater, then passes the menu with
     * that inflater to the fragment's two-argument callback.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = mActivity.getMenuInflater();
        inflater.inflate(R.menu.jokes_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
        return true;
    }

    /**
     * Each action first records an analytics event with its group and label. Share items pass the
     * current shareMessage to CommonClass helpers. Facebook goes through ActivityDummyFBShare, and
     * only when CC.isOnline reports a connection. The result always comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_facebook:
                analyticEventHit("Share", "Facebook");
                if (CC.isOnline()) {
                    try {
                        Intent i = new Intent(getActivity(),ActivityDummyFBShare.class);
                        i.putExtra("ShareData", shareMessage);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CC.toastMessage(getString(R.string.msg_no_internet), R.drawable.ic_warning);
                }
                break;
            case R.id.menu_google_plus:
                analyticEventHit("Share", "GooglePlus");
                CC.googlePlus(shareMessage);
                break;
            case R.id.menu_whatsapp:
                analyticEventHit("Share", "WhatsApp");
                CC.whatsApp(shareMessage);
                break;
            case R.id.menu_twitter:
                analyticEventHit("Share", "Twitter");
                CC.twitter(shareMessage);
                break;
            case R.id.menu_email:
                analyticEventHit("Share", "Email");
                CC.email(shareMessage);
                break;
            case R.id.menu_sms:
                analyticEventHit("Share", "Message");
                CC.sms(shareMessage);
                break;
            case R.id.menu_increment:
                analyticEventHit("Setting_Text_Size", "TextIncrease");
                // Size steps are in pixels, read from the title, so 35 px becomes 38 px; the new
                // value is saved as well.
                setCustomTextSize(tvTitle.getTextSize() + 3);
                break;

            case R.id.menu_decrement:
                analyticEventHit("Setting_Text_Size", "TextDecrease");
                setCustomTextSize(tvTitle.getTextSize() - 3);
                break;
            case R.id.menu_left:
                analyticEventHit("Setting_Text_Alignment", "LeftAlign");
                setCustomTextAlignment(Gravity.LEFT);
                break;
            case R.id.menu_center:
                analyticEventHit("Setting_Text_Alignment", "CenterAlign");
                setCustomTextAlignment(Gravity.CENTER);
                break;
            case R.id.menu_right:
                analyticEventHit("Setting_Text_Alignment", "RightAlign");
                setCustomTextAlignment(Gravity.RIGHT);
                break;
            case R.id.menu_single:
                analyticEventHit("Setting_Line_Spacing", "SingleLine");
                setCustomTextLineSpacing(1);
                break;
            case R.id.menu_double:
                analyticEventHit("Setting_Line_Spacing", "DoubleLine");
                setCustomTextLineSpacing(2);
                break;
            case R.id.menu_multiple:
                analyticEventHit("Setting_Line_Spacing", "MultipleLine");
                setCustomTextLineSpacing(3);
                break;
            case R.id.menu_normal:
                analyticEventHit("Setting_Text_Style", "NormalText");
                setCustomTextStyle(Typeface.NORMAL);
                break;
            case R.id.menu_bold:
                analyticEventHit("Setting_Text_Style", "BoldText");
                setCustomTextStyle(Typeface.BOLD);
                break;
            case R.id.menu_italic:
                analyticEventHit("Setting_Text_Style", "ItalicText");
                setCustomTextStyle(Typeface.ITALIC);
                break;
            case R.id.menu_bold_italic:
                analyticEventHit("Setting_Text_Style", "BoldItalicText");
                setCustomTextStyle(Typeface.BOLD_ITALIC);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the size and applies it in pixels to the five recipe text views. The category title
     * keeps its own size.
     */
    void setCustomTextSize(Float TextSize) {
        changeFontPref.edit().putFloat("FontSize", TextSize).commit();
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);

        tvIngredientText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
        tvIngredient.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);

        tvMethodText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
        tvMethod.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
    }

    void setCustomTextAlignment(int GravityType) {
        changeFontPref.edit().putInt("FontAlignment", GravityType).commit();
        tvTitle.setGravity(GravityType);
        tvIngredientText.setGravity(GravityType);
        tvIngredient.setGravity(GravityType);
        tvMethodText.setGravity(GravityType);
        tvMethod.setGravity(GravityType);
    }

    /**
     * The argument is the spacing multiplier (1, 2 or 3 from the menu), with one extra pixel added
     * per line.
     */
    void setCustomTextLineSpacing(int LineSpacing) {
        changeFontPref.edit().putInt("TextLineSpacing", LineSpacing).commit();
        tvTitle.setLineSpacing(1, LineSpacing);
        tvIngredientText.setLineSpacing(1, LineSpacing);
        tvIngredient.setLineSpacing(1, LineSpacing);
        tvMethodText.setLineSpacing(1, LineSpacing);
        tvMethod.setLineSpacing(1, LineSpacing);
    }

    /**
     * Saves the style and applies it on top of the shared custom typeface, so bold or italic is
     * drawn from tf.
     */
    void setCustomTextStyle(int TextStyle){
        changeFontPref.edit().putInt("TextStyle", TextStyle).commit();
        tvTitle.setTypeface(tf,TextStyle);
        tvIngredientText.setTypeface(tf,TextStyle);
        tvIngredient.setTypeface(tf,TextStyle);
        tvMethodText.setTypeface(tf, TextStyle);
        tvMethod.setTypeface(tf, TextStyle);
    }
    /**
     * Builds a new tracker for each event. Unlike the screen hit in onCreateView, failures here
     * are not caught.
     */
    public void analyticEventHit(String hitAction, String hitLabel) {

        Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.global_tracker);
        t.setScreenName("FAVORITE DESCRIPTION FRAGMENT");
        t.send(new HitBuilders.EventBuilder()
                .setCategory("FAVORITE DESCRIPTION")
                .setAction(hitAction)
                .setLabel(hitLabel)
                .build());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPrevious:
                analyticEventHit("Footer", "Previous");
                previous();
                break;
            case R.id.btnFavourite:
                analyticEventHit("Footer", "Favourite");
                // Nothing to toggle when no recipe was loaded (an empty list or a failed load).
                if (Data == null)
                    break;
                // Flips the favourite flag on the shown recipe, saves it through DB.setFavourite
                // and updates the button. allId is left as it was, so the recipe stays in this
                // session's list.
                if (Data.getFavourite() == Detail.FAVOURITE_INACTIVE) {
                    btnFavorite.setSelected(true);
                    Data.setFavourite(Detail.FAVOURITE_ACTIVE);
                    DB.setFavourite(Data);
                    CC.toastMessage(getString(R.string.msg_favourite_added), R.drawable.ic_success);
                } else {
                    btnFavorite.setSelected(false);
                    Data.setFavourite(Detail.FAVOURITE_INACTIVE);
                    DB.setFavourite(Data);
                    CC.toastMessage(getString(R.string.msg_favourite_remove), R.drawable.ic_success);
                }
                break;
            case R.id.btnNext:
                analyticEventHit("Footer", "Next");
                next();
                break;

            default:
                break;
        }

    }

    /**
     * These lifecycle overrides only call the superclass.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public void onStop() {

        super.onStop();

    }

}
