/*
 * Builds one ConvenientBanner page as a centre-cropped ImageView and loads each banner bean's
 * image URL into it with Glide.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.tordabex.home.bean.OperationDictionaryBean;

/**
 * A page of the handbook's banner: the banner's image.
 */
public class BannerViewHolder implements Holder<OperationDictionaryBean.BannerBean> {
    /**
     * Created in createView and reused by UpdateUI, so UpdateUI needs createView to have run on
     * this holder first.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // CENTER_CROP fills the whole page, cropping the image's edges instead of leaving bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, OperationDictionaryBean.BannerBean data) {
        Glide.with(context).load(data.getImageUrl()).into(imageView);
    }
}
