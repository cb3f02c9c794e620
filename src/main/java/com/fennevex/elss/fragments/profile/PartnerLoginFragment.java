/*
 * Login screen that signs in either a partner or a partner's employee, chosen through a segmented
 * radio group. onViewCreated registers the listeners and then selects the partner option, so
 * onCheckedChanged fills loginFor and arranges the rows before any login. The login button checks
 * the fields, then posts a form to Constants.PROFILE_URL through CustomRequest, with this fragment
 * as both listeners. onResponse passes the reply to loginCredential, which on success opens
 * ViewProfileFragment and stores profile codes in shared preferences, and otherwise shows the
 * server's message. The other two links open an email chooser or OtherIssueFragment.
 */
package com.fennevex.elss.fragments.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.common.Constants;
import com.fennevex.elss.common.CustomRequest;
import com.fennevex.elss.common.Utils;
import com.fennevex.elss.fragments.BaseFragment;
import com.lorvelin.utilities.dialog.DialogUtils;
import com.lorvelin.utilities.utils.SharedPrefsUtils;

import de.cketti.mailto.EmailIntentBuilder;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerLoginFragment extends BaseFragment implements View.OnClickListener, CustomRequest.ResponseListener,CustomRequest.ErrorListener,RadioGroup.OnCheckedChangeListener{
    private EditText loginIdEditText,passwdEditText,partnerIdEditText;
    private LinearLayout linerloginid,linerpwd;
    private Button loginButton;
    private TextView anyIssueTextView,cantaccessTextView;
    Animation shake;
    /**
     * Copied from the fields on each login tap and read later by validateTextFields and getParams.
     */
    private String strpartnerid,strpwd;
    private RelativeLayout login_mainlayout;
    private SegmentedGroup radioGroup;
    /**
     * Set only by onCheckedChanged, to "partner" or "employeepartner", and sent as the loginfor
     * form field.
     */
    private String loginFor;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.title_login));
        findViews(view);
        setListeners();
        // Runs after setListeners so that the selection change reaches onCheckedChanged, which
        // sets loginFor and the row visibility.
        radioGroup.check(R.id.rbtn_patner);
    }

    public void findViews(View view) {
        radioGroup = view.findViewById(R.id.rdgroup);
        partnerIdEditText = view.findViewById(R.id.ed_partnerid);
        passwdEditText = view.findViewById(R.id.ed_password);
        loginIdEditText = view.findViewById(R.id.ed_loginid);
        linerloginid = view.findViewById(R.id.liner_loginid);
        linerpwd = view.findViewById(R.id.liner_pwd);
        login_mainlayout = view.findViewById(R.id.login_mainlayout);
        loginButton = view.findViewById(R.id.btnlogin);
        cantaccessTextView = view.findViewById(R.id.forgot);
        anyIssueTextView = view.findViewById(R.id.otherissu);
        partnerIdEditText.setText("");
        loginIdEditText.setText("");
        passwdEditText.setText("");
        Utils.setScreenTracking(getActivity(), getString(R.string.fb_login));
    }

    private void setListeners() {
        login_mainlayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        anyIssueTextView.setOnClickListener(this);
        cantaccessTextView.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Clears all input, including the password, each time the fragment resumes.
        partnerIdEditText.setText("");
        loginIdEditText.setText("");
        passwdEditText.setText("");
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_partnerlogin;
    }

    @Override
    public void onClick(View view) {
        // Runs for every click, so a tap on the main layout, which has no case below, only
        // dismisses the keyboard.
        Utils.hideKeyboard(getActivity(), view);
        switch (view.getId()) {
            case R.id.forgot:
                PackageManager manager = getActivity().getPackageManager();
                PackageInfo info = null;
                try {
                    info = manager.getPackageInfo(getActivity().getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String version = info.versionName;
                // The format string receives, in order, the app version, the literal "android",
                // the device model and the Android release.
                String body = getString(R.string.email_body_string, version, "android", Build.MODEL, Build.VERSION.RELEASE);
                Intent intent= EmailIntentBuilder.from(getActivity())
                        .to("support@company.example")
                        .subject("Feedback")
                        .body(body).build();
                try {
                    // Lets the user pick a mail app; with none installed, the catch shows a toast
                    // instead.
                    startActivity(Intent.createChooser(intent, "Send to..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), getString(R.string.noemailClientMsg), Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.otherissu:
                ((HomeScreenActivity) getActivity()).openNewContentFragment(new OtherIssueFragment());
                break;
            case R.id.btnlogin:
                // Only the partner id is trimmed; the password is sent exactly as typed, so
                // leading or trailing spaces count.
                strpartnerid = partnerIdEditText.getText().toString().trim();
                strpwd = passwdEditText.getText().toString();
                if (validateTextFields()) {
                    getLoginCredentialData();
                }

                break;
        }
    }

    /**
     * Checks the partner id, then the password, then the login id in employee mode only, and stops
     * at the first empty one. It marks that field with the shake animation and an error, clears
     * its text and returns false, so no request is sent.
     */
    private boolean validateTextFields() {
        shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        if (TextUtils.isEmpty(strpartnerid)) {
            partnerIdEditText.setAnimation(shake);
            partnerIdEditText.setError(getResources().getString(R.string.errorOnEmptyPartner));
            partnerIdEditText.setFocusable(true);
            partnerIdEditText.setText("");
            return false;
        } else if (TextUtils.isEmpty(strpwd)) {
            passwdEditText.setAnimation(shake);
            passwdEditText.setError(getResources().getString(R.string.errorOnEmptyPassword));
            passwdEditText.setFocusable(true);
            passwdEditText.setText("");
            return false;
        } else if (radioGroup.getCheckedRadioButtonId() == R.id.rbtn_patner_employee && TextUtils.isEmpty(loginIdEditText.getText().toString().trim())) {
            loginIdEditText.setAnimation(shake);
            loginIdEditText.setError(getResources().getString(R.string.errorOnEmptyLogin));
            loginIdEditText.setFocusable(true);
            loginIdEditText.setText("");
            return false;
        }

        return true;
    }

    /**
     * The reply comes back through onResponse or onErrorResponse on this fragment.
     */
    public void getLoginCredentialData() {
        new CustomRequest(getActivity(), Constants.PROFILE_URL, this, this, getParams())
                .execute();
    }

    private FormBody.Builder getParams() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("cmdAction", "getLoginCredentialData");
        builder.add("partnerId", strpartnerid);
        builder.add("password", strpwd);
        // partnerEmployeeId is added only in employee mode, so the fixed text put in the login id
        // field in partner mode is never sent.
        if (radioGroup.getCheckedRadioButtonId() == R.id.rbtn_patner_employee) {
            builder.add("partnerEmployeeId", loginIdEditText.getText().toString().trim());
        }
        builder.add("loginfor", loginFor);

        return builder;
    }

    /**
     * Expects the result to be a list whose first element is the reply object. On success, order
     * matters: openViewProfile clears the stored profile keys first, then setPreferences writes
     * brCode, meCode and fileName, so all come from this reply. The name and contact detail follow
     * only when profileSaved is "true". A missing key throws JSONException, which onResponse only
     * logs, so then no alert appears.
     */
    private void loginCredential(Object result) throws JSONException {
        JSONObject jsonObject = (JSONObject) ((ArrayList) result).get(0);
        String loginStatus = jsonObject.getString("loginStatus");
        String message = jsonObject.getString("message");
        if (loginStatus.equalsIgnoreCase("success")) {
            openViewProfile(jsonObject);
            setPreferences(jsonObject);
            if ("true".equals(jsonObject.getString("profileSaved"))) {
                SharedPrefsUtils.setStringPreference(getActivity(), "name", jsonObject.getString("name"));
                SharedPrefsUtils.setStringPreference(getActivity(), "contactDetail", jsonObject.getString("contactDetail"));
                SharedPrefsUtils.setStringPreference(getActivity(), "fileName", jsonObject.getString("filename"));
            } else {
                // fileName is not reset here, so it keeps the value setPreferences just stored.
                SharedPrefsUtils.setStringPreference(getActivity(), "name", "");
                SharedPrefsUtils.setStringPreference(getActivity(), "contactDetail", "");

            }
        } else {
            // Any status other than "success", compared ignoring case, shows the server's message
            // in an alert.
            DialogUtils dialogUtils = new DialogUtils();
            dialogUtils.showalert(message, getActivity());
        }
    }

    private void openViewProfile(JSONObject object) throws JSONException {
        ViewProfileFragment viewProfileFragment = new ViewProfileFragment();
        Bundle b = new Bundle();
        // The reply uses the key "filename", while the bundle and preferences use "fileName".
        b.putString("brCode", object.getString("brCode"));
        b.putString("meCode", object.getString("meCode"));
        b.putString("name", object.getString("name"));
        b.putString("fileName", object.getString("filename"));
        b.putString("contactDetail", object.getString("contactDetail"));
        clearPreferences();
        viewProfileFragment.setArguments(b);
        ((HomeScreenActivity) getActivity()).openNewContentFragment(viewProfileFragment);
    }

    /**
     * Empties the five profile keys; it runs inside openViewProfile, before loginCredential writes
     * the new values.
     */
    private void clearPreferences() {
        SharedPrefsUtils.setStringPreference(getActivity(), "brCode", "");
        SharedPrefsUtils.setStringPreference(getActivity(), "meCode", "");
        SharedPrefsUtils.setStringPreference(getActivity(), "name", "");
        SharedPrefsUtils.setStringPreference(getActivity(), "fileName", "");
        SharedPrefsUtils.setStringPreference(getActivity(), "contactDetail", "");
    }

    private void setPreferences(JSONObject object) throws JSONException {
        SharedPrefsUtils.setStringPreference(getActivity(), "brCode", object.getString("brCode"));
        SharedPrefsUtils.setStringPreference(getActivity(), "meCode", object.getString("meCode"));
        SharedPrefsUtils.setStringPreference(getActivity(), "fileName", object.getString("filename"));
    }

    /**
     * Type 1 shows the password row with a slide-down; any other value shows it with a slide-up
     * and hides the login id row.
     */
    public void slideUpDown(int type) {
        if (type == 1) {
            Animation slideDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_down);
            linerpwd.setVisibility(View.VISIBLE);
            linerpwd.startAnimation(slideDownAnimation);
        } else {
            Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_up);
            linerpwd.startAnimation(slideUpAnimation);
            linerpwd.setVisibility(View.VISIBLE);
            linerloginid.setVisibility(View.GONE);

        }

    }

    @Override
    public void onErrorResponse(String error) {

    }

    @Override
    public void onResponse(Object results) {
     try {
         loginCredential(results);
     }catch (JSONException e){
        e.printStackTrace();
     }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case hides the password row before slideUpDown makes it visible again with its
        // animation. The check call repeats the id that is already selected, so it changes
        // nothing.
        switch (checkedId) {
            case R.id.rbtn_patner:
                radioGroup.check(R.id.rbtn_patner);
                // Partner mode fills the login id field, whose row slideUpDown(2) hides, with a
                // fixed string; employee mode clears it for the user's own input.
                loginIdEditText.setText(getString(R.string.loginIdString));
                loginFor = "partner";
                linerpwd.setVisibility(View.GONE);
                slideUpDown(2);
                break;
            case R.id.rbtn_patner_employee:
                radioGroup.check(R.id.rbtn_patner_employee);
                loginIdEditText.setText("");
                loginFor = "employeepartner";
                linerloginid.setVisibility(View.VISIBLE);
                linerpwd.setVisibility(View.GONE);
                slideUpDown(1);
                break;
        }
    }


}
