package com.alrerel.zcoder.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the main screen's sections: each puts its own items in the options menu and names
 * itself through getTitle.
 */
public abstract class BaseFragment extends Fragment {
    protected View mContentVIew;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public abstract String getTitle();
}
