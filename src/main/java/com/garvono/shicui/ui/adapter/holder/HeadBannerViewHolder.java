/*
 * Holds a banner header row whose root view must itself be a ConvenientBanner, which the
 * constructor casts and keeps.
 */
package com.garvono.shicui.ui.adapter.holder;

import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;

public class HeadBannerViewHolder extends BaseViewHolder{

    public ConvenientBanner banner;

    public HeadBannerViewHolder(View itemView) {
        super(itemView);
        banner = (ConvenientBanner)itemView;
    }
}
