/*
 * Shows the device's Android release, its model name and this app's version name in three text
 * fields, as details for reporting a problem.
 */
package com.fennevex.elss.fragments.profile;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennevex.elss.R;
import com.fennevex.elss.fragments.BaseFragment;

public class OtherIssueFragment extends BaseFragment {
    private TextView txtosversion,txtappversion,txtdevicename;
    @Override
    protected int getFragmentLayout() {
        return R.layout.other_issue;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.other_issue));
        txtosversion=view.findViewById(R.id.txtOsversion);
        txtdevicename=view.findViewById(R.id.txtdevicename_issue);
        txtappversion=view.findViewById(R.id.txtappversion);
        // Looks up this app's own package to read its versionName; a lookup failure is only
        // printed to the log.
        PackageManager manager = getActivity().getApplicationContext().getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getActivity().getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = info.versionName;
        // Build.VERSION.RELEASE and Build.MODEL describe the running device, not the app.
        txtosversion.setText(Build.VERSION.RELEASE.toString());
        txtdevicename.setText(Build.MODEL.toString());
        txtappversion.setText(version);
    }

}
