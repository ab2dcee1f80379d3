/*
 * Pager adapter for a banner: each URL becomes a centre-cropped ImageView whose picture the
 * application's image loader fills in. refreshDatas swaps the list but does not notify the pager.
 * Callers must then call notifyDataSetChanged, for example through Utils.refresh. Because
 * getItemPosition returns POSITION_NONE, that call rebuilds every page.
 */
package com.evvovio.appplatform.common.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvovio.appplatform.application.BaseApplication;

import java.util.List;

/**
 * 轮播图：每个地址一页图片
 */
public class ImageAdapterTwo extends PagerAdapter {

    private final Context context;
    private List<String> urls;

    public ImageAdapterTwo(Context context, List<String> urls, ViewPager viewPager) {
        this.context = context;
        this.urls = urls;
    }

    public void refreshDatas(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives a pager with no pages.
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(image);
        // The image arrives asynchronously. The view is returned at once and also serves as the
        // page key, which isViewFromObject compares by identity.
        BaseApplication.getInstance().getImageLoader().displayImage(urls.get(position), image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // 地址变化后重建所有页
        return POSITION_NONE;
    }
}
