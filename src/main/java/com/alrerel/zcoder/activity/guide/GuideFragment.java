/*
 * Shows one guide image, passed in as a drawable resource id through the arguments bundle. The
 * start button is shown and wired to the listener only when that image is the fifth guide image.
 */
package com.alrerel.zcoder.activity.guide;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrerel.zcoder.R;

public class GuideFragment extends Fragment {
    /**
     *图片资源
     */
    public static final String EXTRA_KEY_IMG_RES_ID = "img_res_id";
    private int resId;
    private View.OnClickListener mOnClickListener;

    /**
     * Puts the resource id in the arguments bundle, where onCreateView reads it back.
     */
    public static final GuideFragment newInstance(int resId) {
        GuideFragment guideFragment = new GuideFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_KEY_IMG_RES_ID, resId);
        guideFragment.setArguments(bundle);
        return guideFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, null);
        // Reads the arguments without a null check, so the fragment must be built through
        // newInstance.
        this.resId = getArguments().getInt(EXTRA_KEY_IMG_RES_ID);
        ImageView imgView = (ImageView) view.findViewById(R.id.ImageView_Guide);
        imgView.setImageResource(resId);
        AppCompatButton btn = (AppCompatButton) view.findViewById(R.id.Btn_Start_App);

        // Button visibility is decided by the image id, not by whether a listener was set. The
        // adapter places this image on the last page.
        if (resId == R.mipmap.bg_guide5) {
            btn.setVisibility(View.VISIBLE);
            // If no listener was set, the button is still shown but a click does nothing.
            btn.setOnClickListener(mOnClickListener);
        } else {
            btn.setVisibility(View.GONE);
        }
        return view;
    }

    public void setStartAppListenr(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }
}
