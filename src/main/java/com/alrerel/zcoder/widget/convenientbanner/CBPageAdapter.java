/*
 * Pager adapter for the banner. Each time the pager needs page i, it asks the creator for a fresh
 * holder, lets that holder build a view and fill it with item i, then adds the view to the pager.
 */
package com.alrerel.zcoder.widget.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One banner page per item, each built and filled by a new holder from the creator.
 */
public class CBPageAdapter<T> extends PagerAdapter {
    private CBViewHolderCreator<? extends Holder<T>> mHolderCreator;
    private List<T> mDatas;

    public interface Holder<T> {
        View createView(Context context);

        void UpdateUI(Context context, int position, T data);
    }

    public CBPageAdapter(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        this.mHolderCreator = holderCreator;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new holder is made for every page, so holders are never reused, and each view is
        // filled before it joins the container.
        Holder<T> holder = mHolderCreator.createHolder();
        View view = holder.createView(container.getContext());
        holder.UpdateUI(container.getContext(), position, mDatas.get(position));
        container.addView(view);
        // The view doubles as the page key that isViewFromObject matches.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
