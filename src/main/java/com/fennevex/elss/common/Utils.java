package com.fennevex.elss.common;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fennevex.elss.R;
import com.fennevex.elss.adapters.ImageAdapter;
import com.fennevex.elss.gcm.GCMClientManager;
import com.fennevex.elss.objects.FillComboBean;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Static helpers shared by the screens: reply parsing, the progress dialog, Indian number formats,
 * keyboard, animations, screenshots with their save/share dialog, permissions, screen tracking and
 * the fixed combo lists.
 */
public class Utils {

    private static final int PERMISSION_REQUEST_STORAGE = 101;
    private static ProgressDialog progressDialog;

    /**
     * Splits a reply on Constants.SEPARATOR ("----") and parses each part as a JSON object, in order.
     * Empty parts are skipped; a part that is not a JSON object is printed and left out.
     */
    public static ArrayList<Object> parseResponse(String response) {
        ArrayList<Object> parts = new ArrayList<>();
        if (response == null)
            return parts;
        for (String part : response.split(Constants.SEPARATOR)) {
            String trimmed = part.trim();
            if (trimmed.isEmpty())
                continue;
            try {
                parts.add(new JSONObject(trimmed));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return parts;
    }

    /**
     * Shows one non-cancelable progress dialog; while one is showing, further calls do nothing.
     */
    public static void showProgressDialog(Context context) {
        if (progressDialog != null && progressDialog.isShowing())
            return;
        if (context instanceof Activity && ((Activity) context).isFinishing())
            return;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.msg_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Dismisses the progress dialog if one is showing; does nothing otherwise.
     */
    public static void hideProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The dialog's window left with its activity.
            e.printStackTrace();
        }
        progressDialog = null;
    }

    /**
     * Groups a number the Indian way: the last three digits, then pairs ("1234567.5" gives
     * "12,34,567.5"). Commas already in the text are ignored, a fraction of zeros is dropped
     * ("12345.0" gives "12,345") and text that is not a number is returned unchanged.
     */
    public static String toIndianFormat(String number) {
        if (number == null)
            return null;
        String plain;
        try {
            plain = new BigDecimal(number.trim().replace(",", "")).toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
        String sign = "";
        if (plain.startsWith("-")) {
            sign = "-";
            plain = plain.substring(1);
        }
        String whole = plain;
        String fraction = "";
        int dot = plain.indexOf('.');
        if (dot >= 0) {
            whole = plain.substring(0, dot);
            fraction = plain.substring(dot + 1);
            if (fraction.matches("0*"))
                fraction = "";
        }
        StringBuilder grouped = new StringBuilder();
        int length = whole.length();
        if (length <= 3) {
            grouped.append(whole);
        } else {
            String head = whole.substring(0, length - 3);
            int firstPair = head.length() % 2;
            if (firstPair > 0)
                grouped.append(head, 0, firstPair);
            for (int i = firstPair; i < head.length(); i += 2) {
                if (grouped.length() > 0)
                    grouped.append(',');
                grouped.append(head, i, i + 2);
            }
            grouped.append(',').append(whole.substring(length - 3));
        }
        return sign + grouped + (fraction.isEmpty() ? "" : "." + fraction);
    }

    /**
     * The amount as shown with the rupee sign: "₹ " + amount + " /-". The amount text is used as
     * given.
     */
    public static String getRupees(String amount) {
        return Constants.RUPEE_SYMBOL + " " + amount + " /-";
    }

    /**
     * toIndianFormat with the rupee sign, e.g. "150000" gives "₹ 1,50,000 /-".
     */
    public static String toIndianRupeeFormat(String number) {
        return getRupees(toIndianFormat(number));
    }

    /**
     * Upper-cases the first character and leaves the rest as it is.
     */
    public static String capitalizeFirstLetter(String text) {
        if (text == null || text.isEmpty())
            return text;
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * Keeps at most two digits after the decimal point, as CommonCalcy.decimal2digit does for the
     * other planners. text is the field's current text.
     */
    public static void decimal2digit(String text, Editable editable) {
        CommonCalcy.decimal2digit(text, editable);
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (activity == null || view == null)
            return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard of whatever view has the focus in the activity.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null)
            return;
        View focused = activity.getCurrentFocus();
        hideKeyboard(activity, focused != null ? focused : activity.getWindow().getDecorView());
    }

    /**
     * Shows the layout and grows it from no height to its full height.
     */
    public static void expandAnimation(final LinearLayout layout) {
        int parentWidth = ((View) layout.getParent()).getWidth();
        layout.measure(parentWidth > 0 ? View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
                        : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = layout.getMeasuredHeight();
        layout.getLayoutParams().height = 1;
        layout.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                layout.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                layout.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(animationDuration(layout, targetHeight));
        layout.startAnimation(animation);
    }

    /**
     * Shrinks the layout to no height, then hides it (GONE) and restores its height setting.
     */
    public static void collapseAnimation(final LinearLayout layout) {
        final int initialHeight = layout.getMeasuredHeight();
        final int initialParam = layout.getLayoutParams().height;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    layout.setVisibility(View.GONE);
                    layout.getLayoutParams().height = initialParam;
                } else {
                    layout.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                layout.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(animationDuration(layout, initialHeight));
        layout.startAnimation(animation);
    }

    /**
     * One millisecond per dp of height.
     */
    private static long animationDuration(View view, int heightPx) {
        return (long) (heightPx / view.getResources().getDisplayMetrics().density);
    }

    /**
     * Draws the view into a new bitmap of the given height and width (each at least 1 px), over its
     * background or white.
     */
    public static Bitmap getBitmapFromView(View view, int height, int width) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (view.getBackground() == null)
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * As getBitmapFromView(View, int, int), for views that may not be laid out (hidden snapshot
     * layouts): when the view has no size yet, or a size of 0 is given, it is measured at the given
     * width (else the screen width) and its full content height, laid out, and drawn at that size.
     */
    public static Bitmap getBitmapFromView(Activity activity, View view, int height, int width) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0 || width <= 0 || height <= 0) {
            int measureWidth = width > 0 ? width : activity.getResources().getDisplayMetrics().widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            if (width <= 0)
                width = view.getMeasuredWidth();
            if (height <= 0)
                height = view.getMeasuredHeight();
        }
        return getBitmapFromView(view, height, width);
    }

    /**
     * Shows the image under the title with a Save Image / Share Image grid. Save stores it through
     * ImageStorage.saveMyImage under the title and the time, Share sends it through
     * ImageStorage.shareImage; either closes the dialog. Nothing shows for a null image.
     */
    public static void showAlertDialog(final Activity activity, final String title, final Bitmap bitmap) {
        if (activity == null || activity.isFinishing() || bitmap == null)
            return;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_share_image);
        ((TextView) dialog.findViewById(R.id.shareDialogTitle)).setText(title);
        ((ImageView) dialog.findViewById(R.id.shareDialogImage)).setImageBitmap(bitmap);
        GridView gridView = dialog.findViewById(R.id.shareDialogGrid);
        gridView.setAdapter(new ImageAdapter(activity));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (position == 0) {
                        String fileName = (title == null ? "" : title.replaceAll("\\W+", "_") + "_")
                                + System.currentTimeMillis();
                        ImageStorage.saveMyImage(bitmap, fileName, activity);
                    } else {
                        ImageStorage.shareImage(bitmap, activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * True when the app may write to shared storage. From Android Q on no permission is needed;
     * below it, a missing permission is requested and false is returned.
     */
    public static boolean checkPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            return true;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            return true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PERMISSION_REQUEST_STORAGE);
        return false;
    }

    /**
     * Reports the screen to analytics; does nothing when there is no tracker.
     */
    public static void setScreenTracking(Activity activity, String screenName) {
        if (activity == null)
            return;
        Application application = activity.getApplication();
        if (!(application instanceof AppController))
            return;
        FirebaseAnalytics tracker = ((AppController) application).getDefaultTracker();
        if (tracker != null)
            tracker.setCurrentScreen(activity, screenName, null);
    }

    /**
     * The push token GCMClientManager stored, or Constants.serverRegId ("NA") when none is stored.
     */
    public static String getServerRegId(Context context) {
        return context.getSharedPreferences(GCMClientManager.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(GCMClientManager.PROPERTY_REG_ID, Constants.serverRegId);
    }

    /**
     * Investment periods: 1, 2, 3, 5, 7, 10, 12 and 15 years (code the year count) and Since
     * Inception (code SINCE_INCEPTION). A new list on every call.
     */
    public static ArrayList<FillComboBean> getDurationList() {
        ArrayList<FillComboBean> list = new ArrayList<>();
        String[] years = {"1", "2", "3", "5", "7", "10", "12", "15"};
        for (String year : years) {
            list.add(comboBean(year, "1".equals(year) ? year + " Yr" : year + " Yrs"));
        }
        list.add(comboBean("SINCE_INCEPTION", "Since Inception"));
        return list;
    }

    /**
     * Lumpsum amounts 5,000 to 1,50,000 in steps of 5,000 (entry 20 is 1,00,000). A new list on
     * every call.
     */
    public static ArrayList<FillComboBean> getElssLumpsumInvAmntList() {
        return amountList(5000, 150000, 5000);
    }

    /**
     * Monthly SIP amounts 500 to 12,500 in steps of 500 (entry 10 is 5,000). A new list on every
     * call.
     */
    public static ArrayList<FillComboBean> getElssSipInvAmntList() {
        return amountList(500, 12500, 500);
    }

    private static ArrayList<FillComboBean> amountList(int from, int to, int step) {
        ArrayList<FillComboBean> list = new ArrayList<>();
        for (int amount = from; amount <= to; amount += step) {
            String code = String.valueOf(amount);
            list.add(comboBean(code, Constants.RUPEE_SYMBOL + " " + toIndianFormat(code)));
        }
        return list;
    }

    private static FillComboBean comboBean(String code, String name) {
        FillComboBean bean = new FillComboBean();
        bean.setCode(code);
        bean.setName(name);
        return bean;
    }
}
