/*
 * Shows one recipe at a time from DatabaseHelper. The user can step forward and back through the
 * list of all recipe ids, mark the recipe as a favourite, share its text from menu actions, and
 * change text size, alignment, line spacing and style. onCreateView finds the views, reapplies the
 * saved font settings, loads the id list and opens the saved position. next and previous move an
 * index into that list and call display, which fills the views from the Detail record and rebuilds
 * the share text. The index, last direction and font settings all live in one shared preferences
 * file.
 */
package nt.hindi.recipes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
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

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import nt.hindi.recipes.database.DatabaseHelper;
import nt.hindi.recipes.miscellaneous.CommonClass;
import nt.hindi.recipes.miscellaneous.Detail;

/**
 * Acts as its own click listener for the three footer buttons; onClick dispatches on the view id.
 */
public class FragmentDescription extends Fragment implements View.OnClickListener {
    /*Object of All Classes*/
    private Detail Data;
    private CommonClass CC;
    private DatabaseHelper DB;
    /*Variables*/
    private int pageStatus = 0;
    /**
     * Rebuilt by every display call and null until a recipe has loaded; each share menu action
     * passes it on as it stands.
     */
    private String shareMessage;
    /*Arrays*/
    private ArrayList<Integer> allId = new ArrayList<>();
    /*View*/
    private TextView tvTitle, tvIngredient, tvMethod;
    private TextView tvIngredientText, tvMethodText;
    private TextView tvCategoryTitle, tvPosition, tvTotalPosition;
    private ImageView btnFavorite, btnPrevious, btnNext;
    private ScrollView svDetail;
    /**
     * Custom typeface loaded from assets once per view creation and reused by setCustomTextStyle
     * for every style change.
     */
    Typeface tf;
    /**
     * Despite its name this file also holds the page index (Position) and last travel direction
     * (ActionIndex), not just font settings.
     */
    SharedPreferences changeFontPref;
    Activity mActivity;
    Context mContext;

    /**
     * The activity and context given here are replaced in onAttach, which stores the application
     * context instead.
     */
    public FragmentDescription(Activity activity, Context context) {
        mActivity = activity;
        mContext = context;
    }

    public FragmentDescription() {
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_shayari, container, false);
        // The typeface must be loaded before the views are styled below, since every setTypeface
        // call and setCustomTextStyle use tf.
        tf = Typeface.createFromAsset(mContext.getAssets(), CommonClass.TYPEFACE_NAME);
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus can return null when nothing has focus; the resulting exception is
            // caught so the view is still built.
            inputMethodManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {
        }
        try {
            // The screen hit is wrapped so an analytics failure cannot stop the layout from being
            // built.
            Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.global_tracker);
            t.setScreenName("INDEX DESCRIPTION FRAGMENT");
            t.send(new HitBuilders.AppViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // For each signing certificate of the installed package, takes a SHA digest and writes
            // it Base64-encoded to the debug log under the tag HASH KEY; lookup and digest errors
            // are ignored.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("HASH KEY", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ignored) {
        }
        ads = (AdView) v.findViewById(R.id.ads);
        AdRequest adRequest = new AdRequest.Builder().build();
        ads.loadAd(adRequest);
        // The ad view is hidden right after the request is made and stays hidden until this
        // listener shows it on a successful load; a failed load keeps it gone.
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
        /*Title*/
        tvCategoryTitle = (TextView) v.findViewById(R.id.tvCategoryTitle);
        tvCategoryTitle.setTypeface(tf);
        tvCategoryTitle.setSelected(true);
        tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        tvTitle.setTypeface(tf);
        /*Ingredient*/
        tvIngredientText = (TextView) v.findViewById(R.id.tvIngredientText);
        tvIngredientText.setTypeface(tf);
        tvIngredient = (TextView) v.findViewById(R.id.tvIngredient);
        tvIngredient.setTypeface(tf);
        /*Method*/
        tvMethodText = (TextView) v.findViewById(R.id.tvMethodText);
        tvMethodText.setTypeface(tf);
        tvMethod = (TextView) v.findViewById(R.id.tvMethod);
        tvMethod.setTypeface(tf);
        /*Page*/
        tvPosition = (TextView) v.findViewById(R.id.tvPosition);
        tvTotalPosition = (TextView) v.findViewById(R.id.tvTotalPosition);
        /*Footer*/
        btnNext = (ImageView) v.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        btnFavorite = (ImageView) v.findViewById(R.id.btnFavourite);
        btnFavorite.setOnClickListener(this);
        btnPrevious = (ImageView) v.findViewById(R.id.btnPrevious);
        btnPrevious.setOnClickListener(this);
        /*Allocation*/
        CC = new CommonClass(mContext, mActivity);
        changeFontPref = mContext.getSharedPreferences(CommonClass.PREF_NAME, Context.MODE_PRIVATE);
        DB = new DatabaseHelper(mContext);
        /*Font Setting*/
        setCustomTextSize(changeFontPref.getFloat("FontSize", 35.0F));
        setCustomTextAlignment(changeFontPref.getInt("FontAlignment", Gravity.CENTER));
        setCustomTextLineSpacing(changeFontPref.getInt("TextLineSpacing", 1));
        setCustomTextStyle(changeFontPref.getInt("TextStyle", Typeface.NORMAL));
        /*Start*/
        setHasOptionsMenu(true);
        registerForContextMenu(v);
        // Any failure here is swallowed. With an empty id list the clamp gives -1 and get(-1)
        // throws, so the screen stays blank and Data remains null.
        try {
            allId = DB.getAllDetailID();
            // Position is an index into allId, not a recipe id. Out-of-range values are clamped:
            // for example, a stored 12 with 10 ids opens index 9.
            pageStatus = changeFontPref.getInt("Position", 0);
            if (pageStatus >= allId.size()) {
                pageStatus = allId.size() - 1;
            } else if (pageStatus < 0) {
                pageStatus = 0;
            }
            // 500 with Next slides the text in from the right and fades the counter in.
            display(allId.get(pageStatus), -500, 500, "Next");
            // The stored Position moves one step past the shown page in the last travel direction
            // (ActionIndex 0 is forward, 1 is back). Example: after next goes from 3 to 4,
            // Position is 5 and ActionIndex is 0; reopening shows index 5 and stores 6.
            if (changeFontPref.getInt("ActionIndex", 0) == 0) {
                changeFontPref.edit().putInt("Position", pageStatus + 1).commit();
            } else {
                changeFontPref.edit().putInt("Position", pageStatus - 1).commit();
            }
        } catch (Exception ignored) {
        }
        return v;
    }

    //Next Button Click
    public void next() {
        // Moves only while another id exists; at the last index it shows a warning toast and
        // changes nothing.
        if (pageStatus + 1 < allId.size()) {
            pageStatus += 1;
            // Stores one step past the new index, matching onCreateView: going from 3 to 4 stores
            // 5. The direction flag 0 tells the next onCreateView to step forward again.
            changeFontPref.edit().putInt("Position", pageStatus + 1).commit();
            changeFontPref.edit().putInt("ActionIndex", 0).commit();
            display(allId.get(pageStatus), -500, 500, "Next");
        } else {
            CC.toastMessage(getString(R.string.msg_already_last), R.drawable.ic_warning);
        }
    }

    //Previous Button Click
    public void previous() {
        if ((pageStatus - 1) >= 0) {
            pageStatus -= 1;
            // Stores one step before the new index: going back from 4 to 3 stores 2 with
            // ActionIndex 1. At index 0 this stores -1, which onCreateView clamps to 0.
            changeFontPref.edit().putInt("Position", pageStatus - 1).commit();
            changeFontPref.edit().putInt("ActionIndex", 1).commit();
            display(allId.get(pageStatus), 500, -500, "Previous");
        } else {
            CC.toastMessage(getString(R.string.msg_already_first), R.drawable.ic_warning);
        }
    }

    //Display
    public void display(int Id, float titlePosition, float Position, String via) {
        // Loads the Detail for the given id. Data then stays as the current recipe that the
        // favourite button reads and writes.
        Data = DB.getDetail(Id);
        svDetail.smoothScrollTo(0, 0);
        /*Category Title*/
        tvCategoryTitle.setText(Data.getCategory().trim());
        /*Animate title*/
        Animation detailAnim = new TranslateAnimation(Position, 0, 0, 0);
        // One animation object is shared by the title, ingredients and method. It moves them from
        // Position pixels along x back to their place over 1000 ms, so positive values slide in
        // from the right and negative ones from the left; fillAfter keeps the final state.
        detailAnim.setDuration(1000);
        detailAnim.setFillAfter(true);
        /*Title*/
        tvTitle.setText(Data.getName());
        /*Ingredient*/
        tvIngredientText.setText("\u0935\u094d\u092f\u0902\u091c\u0928 \u0918\u091f\u0915");
        tvIngredient.setText(Data.getIngridient());


        /*Method*/
        tvMethodText.setText("\u0935\u094d\u092f\u0902\u091c\u0928 \u0935\u093f\u0927\u093f");
        tvMethod.setText(Data.getMethod());


        tvTitle.setAnimation(detailAnim);
        tvIngredient.setAnimation(detailAnim);
        tvMethod.setAnimation(detailAnim);
        // The share text joins four fixed labels, each followed by the trimmed category, name,
        // ingredients or method, one per line.
        shareMessage = "\u0936\u094d\u0930\u0947\u0923\u0940 : " + Data.getCategory().trim()
                + " \n\u0935\u094d\u092f\u0902\u091c\u0928 \u0928\u093e\u092e : " + Data.getName().trim()
                + " \n\u0935\u094d\u092f\u0902\u091c\u0928 \u0918\u091f\u0915 : " + Data.getIngridient().trim()
                + " \n\u0935\u094d\u092f\u0902\u091c\u0928 \u0935\u093f\u0927\u093f : " + Data.getMethod().trim();
        // via only chooses the counter animation. Both branches show the 1-based position, so
        // index 0 reads 1; any other via leaves the counter text unchanged.
        if (via.equalsIgnoreCase("Next")) {
            Animation animationFadeIn = AnimationUtils.loadAnimation(mActivity, R.anim.fade_in);
            tvPosition.setText((pageStatus + 1) + "");
            tvPosition.setAnimation(animationFadeIn);
        } else if (via.equalsIgnoreCase("Previous")) {
            Animation animationFadeOut = AnimationUtils.loadAnimation(mActivity, R.anim.fade_out);
            tvPosition.setText((pageStatus + 1) + "");
            tvPosition.setAnimation(animationFadeOut);
        }
        // The total comes from a separate count query, not from the size of allId.
        tvTotalPosition.setText(" of " + DB.getDetailCount());
        setFavoriteIcon(Data.getFavourite());

        Log.i("DETAIL", shareMessage);
    }

    //Set Favourite Icon
    public void setFavoriteIcon(int status) {
        // Only FAVOURITE_INACTIVE clears the selected state; any other status value shows the
        // button as selected.
        if (status == Detail.FAVOURITE_INACTIVE) {
            btnFavorite.setSelected(false);
        } else {
            btnFavorite.setSelected(true);
        }
    }

    /*Tool-Bar*/
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu resource with the host activity's inflater, then passes the same menu
        // and inflater to the base Fragment's two-argument callback.
        MenuInflater inflater = mActivity.getMenuInflater();
        inflater.inflate(R.menu.jokes_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The base class result is returned for every item, including the ones handled here.
        switch (item.getItemId()) {
            case R.id.menu_facebook:
                analyticEventHit("Share", "Facebook");
                // Only the Facebook share checks connectivity first, and it hands the text to
                // ActivityDummyFBShare as the ShareData extra. The other share items pass
                // shareMessage straight to CommonClass.
                if (CC.isOnline()) {
                    try {
                        Intent i = new Intent(getActivity(), ActivityDummyFBShare.class);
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
                // getTextSize returns pixels and setCustomTextSize applies pixels, so each tap
                // changes all five views by 3 px (for example 35 to 38), using the title's current
                // size as the base. The step is not bounded here.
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

    /*Font-Settings*/
    void setCustomTextSize(Float TextSize) {
        // Saves the size, then applies it in raw pixels to the title, both headers and both
        // bodies, so they always share one size.
        changeFontPref.edit().putFloat("FontSize", TextSize).commit();
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
        tvIngredientText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
        tvIngredient.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
        tvMethodText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
        tvMethod.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
    }

    void setCustomTextAlignment(int GravityType) {
        // The same gravity goes to all five text views and is stored, so the next onCreateView
        // restores it.
        changeFontPref.edit().putInt("FontAlignment", GravityType).commit();
        tvTitle.setGravity(GravityType);
        tvIngredientText.setGravity(GravityType);
        tvIngredient.setGravity(GravityType);
        tvMethodText.setGravity(GravityType);
        tvMethod.setGravity(GravityType);
    }

    void setCustomTextLineSpacing(int LineSpacing) {
        // Extra spacing is fixed at 1 px and the stored value is the multiplier, so 1, 2 and 3
        // give single, double and triple spaced lines.
        changeFontPref.edit().putInt("TextLineSpacing", LineSpacing).commit();
        tvTitle.setLineSpacing(1, LineSpacing);
        tvIngredientText.setLineSpacing(1, LineSpacing);
        tvIngredient.setLineSpacing(1, LineSpacing);
        tvMethodText.setLineSpacing(1, LineSpacing);
        tvMethod.setLineSpacing(1, LineSpacing);
    }

    void setCustomTextStyle(int TextStyle) {
        // Each style is applied on top of the asset typeface tf rather than the default font, so
        // tf must be loaded before the first call.
        changeFontPref.edit().putInt("TextStyle", TextStyle).commit();
        tvTitle.setTypeface(tf, TextStyle);
        tvIngredientText.setTypeface(tf, TextStyle);
        tvIngredient.setTypeface(tf, TextStyle);
        tvMethodText.setTypeface(tf, TextStyle);
        tvMethod.setTypeface(tf, TextStyle);
    }

    /*Analytics*/
    public void analyticEventHit(String hitAction, String hitLabel) {
        // A new tracker is built for each event. Unlike the screen hit in onCreateView this call
        // has no try block, so an analytics exception reaches the click or menu handler.
        Tracker t = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.global_tracker);
        t.setScreenName("INDEX DESCRIPTION FRAGMENT");
        t.send(new HitBuilders.EventBuilder()
                .setCategory("INDEX DESCRIPTION")
                .setAction(hitAction)
                .setLabel(hitLabel)
                .build());
    }

    @Override
    public void onClick(View v) {
        // Each footer tap sends its analytics event before the action runs.
        switch (v.getId()) {
            case R.id.btnPrevious:
                analyticEventHit("Footer", "Previous");
                previous();
                break;
            case R.id.btnFavourite:
                analyticEventHit("Footer", "Favorite");
                // Nothing to toggle when no recipe was loaded (an empty list or a failed load).
                if (Data == null)
                    break;
                // Flips the in-memory flag, writes the whole Detail back through DB.setFavourite
                // and updates the button at once without reloading the recipe.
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
        }
    }

    /**
     * These lifecycle overrides only call through to the base class.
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

    /**
     * Kept as a field so the anonymous AdListener can change its visibility after onCreateView has
     * returned.
     */
    AdView ads;
}
