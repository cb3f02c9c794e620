/*
 * Abstract base for screens that share a header. onCreateView inflates the layout chosen by the
 * subclass through getFragmentLayout, then binds its title, back and share views. Each such layout
 * must contain titleTextview, iconImageButton and shareImageButton, because the back button is
 * configured at once. The back button hides the keyboard, then delegates to HomeScreenActivity's
 * back handling, so the host must be that activity. setTitle, showShareButton and shareButtonClick
 * work only after onCreateView has bound the views.
 */
package com.fennevex.elss.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.fennevex.elss.HomeScreenActivity;
import com.fennevex.elss.R;
import com.fennevex.elss.common.Utils;

public abstract class BaseFragment extends Fragment {

    public TextView titleTextView;
    public ImageButton backButton;
    public ImageButton shareImageButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view itself.
        View v = inflater.inflate(getFragmentLayout(), container, false);

        findViews(v);

        return v;
    }

    private void findViews(View view) {

        titleTextView = view.findViewById(R.id.titleTextview);
        backButton = view.findViewById(R.id.iconImageButton);
        shareImageButton=view.findViewById(R.id.shareImageButton);
        backButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.backbutton));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not stay open over the previous screen.
                Utils.hideSoftKeyboard(getActivity());
                ((HomeScreenActivity)getActivity()).onBackPressed();
            }
        });
    }

    public void setTitle(String title){

        titleTextView.setText(title);
    }



    protected abstract int getFragmentLayout();

    public void showShareButton() {
        shareImageButton.setVisibility(View.VISIBLE);
    }

    /**
     * Only installs the click listener, which shows a toast; subclasses must call it before the
     * button is tapped.
     */
    public void shareButtonClick(){
        shareImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(requireActivity(), "Share button click" ,Toast.LENGTH_SHORT).show();

            }
        });
    }

}
