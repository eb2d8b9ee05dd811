// Stand-in for the Banner library's com.youth.banner.Transformer: page animations. Default is the
// plain slide of the ViewPager.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer implements ViewPager.PageTransformer {

    public static final Class<? extends ViewPager.PageTransformer> Default = Transformer.class;

    @Override
    public void transformPage(View page, float position) {
    }
}
