/*
 * View contract that adds showing and dismissing progress to the base MVP view.
 */
package com.dravivan.im.chat.common;

import com.dravivan.commonlibs.baseui.mvp.IMvpBaseView;

public interface IPhotoView extends IMvpBaseView {

	void showProgress();

	void dismissProgress();
}
