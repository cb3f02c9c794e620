package com.fennevex.elss.fragments.profile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.fennevex.elss.R;
import com.fennevex.elss.common.PartnerDetails;
import com.fennevex.elss.fragments.BaseFragment;

/**
 * Profile of the partner who logged in. It first shows what PartnerLoginFragment hands over in
 * its arguments (brCode, meCode, name, fileName, contactDetail). PartnerDetails.getPartnerDetails
 * then fetches the profile again for the stored brCode and meCode; the name, contact detail and
 * file name it stores in preferences replace the shown ones.
 */
public class ViewProfileFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    private TextView txtname, txtbrcode, txtmecode, txtcontactdetail, txtfilename;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_viewprofile;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.title_profile));
        txtname = view.findViewById(R.id.txtProfileName);
        txtbrcode = view.findViewById(R.id.txtProfileBrCode);
        txtmecode = view.findViewById(R.id.txtProfileMeCode);
        txtcontactdetail = view.findViewById(R.id.txtProfileContactDetail);
        txtfilename = view.findViewById(R.id.txtProfileFileName);

        Bundle b = getArguments();
        txtname.setText(b.getString("name"));
        txtbrcode.setText(b.getString("brCode"));
        txtmecode.setText(b.getString("meCode"));
        txtcontactdetail.setText(b.getString("contactDetail"));
        txtfilename.setText(b.getString("fileName"));

        // PartnerDetails writes its reply to the default preferences; the listener shows it.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        new PartnerDetails(getActivity()).getPartnerDetails();
    }

    @Override
    public void onDestroyView() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("name".equals(key)) {
            txtname.setText(sharedPreferences.getString(key, ""));
        } else if ("contactDetail".equals(key)) {
            txtcontactdetail.setText(sharedPreferences.getString(key, ""));
        } else if ("fileName".equals(key)) {
            txtfilename.setText(sharedPreferences.getString(key, ""));
        }
    }
}
