/*
 * Shows a user's avatar inside a rounded image view and can overlay a text label. The user-id
 * methods run on a worker pool and ask the friend service for the user's entity. A result can come
 * back directly or through a callback, and both end in innerDisplayHead. That method either loads
 * the default head drawable or hands the file id to YImageLoader. The file id goes to the
 * thumbnail path or the full-image path, and the loader shares one options object that keeps its
 * settings between calls.
 */
package com.dravivan.commonlibs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.widget.roundedimageview.RoundedImageView;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.dravivan.sdklib.yueyunsdk.utils.ThreadPoolManager;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

public class HeadView extends LinearLayout {


    public RoundedImageView imgHead;
    private TextView tvHead;
    private DisplayImageOptions options;

    public HeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addSubView();
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addSubView();
    }

    public HeadView(Context context) {
        super(context);
        addSubView();
    }

    /**
     * Runs from every constructor, so imgHead, tvHead and options are set before any display
     * method can be called.
     */
    private void addSubView(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated with no parent, so its root's XML layout params are dropped; that
        // is why MATCH_PARENT params are set by hand below.
        FrameLayout headLayout = (FrameLayout) inflater.inflate(R.layout.head_layout,null);
        imgHead = (RoundedImageView) headLayout.findViewById(R.id.img_head);
        tvHead = (TextView)headLayout.findViewById(R.id.tv_head);
        headLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

        addView(headLayout);
        // One options object is reused by every load from this view, and innerDisplayHead changes
        // it in place.
        options = new DisplayImageOptions();
        options.setPlaceHolderResId(R.drawable.icon_head_default);

    }


    public void setOval(boolean isOval){
        imgHead.setOval(isOval);
    }

    /**
     * Looks the user up off the main thread. If getUserInfo returns a non-null entity, it is shown
     * at once. The callback also shows an entity when its error code is 0, so the image can be set
     * twice for one call.
     */
    public void displayHead(final int userId){
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                UserEntity userEntity = YueyunClient.getFriendService().getUserInfo(userId, new INotifyCallBack() {
                    @Override
                    public void notifyCallBack(Object param) {
                        UIData data = (UIData)param;
                        if(data.getErrorCode() == 0){
                            UserEntity userEntity = (UserEntity)data.getData();
                            innerDisplayHead(userEntity.getHeadFileId()
                                    , userEntity.isHasHead(), false, userEntity.getHeadSignature());
                        }
                    }
                });
                if(userEntity != null){
                    innerDisplayHead(userEntity.getHeadFileId()
                            , userEntity.isHasHead(), false, userEntity.getHeadSignature());
                }
            }
        });
    }

    /**
     * Works like displayHead(int) but asks for the thumbnail. Its callback checks isRspSuccess
     * instead of comparing the error code with 0.
     */
    public void displayThumbHead(final int userId){
        ThreadPoolManager.getIns().executeInFixedPool(new Runnable() {
            @Override
            public void run() {
                UserEntity userEntity = YueyunClient.getFriendService().getUserInfo(userId, new INotifyCallBack<UIData>() {
                    @Override
                    public void notifyCallBack(UIData uiData) {
                        if (uiData.isRspSuccess()) {
                            UserEntity userEntity = (UserEntity) uiData.getData();
                            innerDisplayHead(userEntity.getHeadFileId()
                                    , userEntity.isHasHead(), true, userEntity.getHeadSignature());
                        }
                    }
                });
                if (userEntity != null){
                    innerDisplayHead(userEntity.getHeadFileId()
                            , userEntity.isHasHead(), true, userEntity.getHeadSignature());
                }
            }
        });
    }

    @Deprecated
    private void displayHead(UserEntity userEntity){
        innerDisplayHead(userEntity.getHeadFileId(), userEntity.isHasHead(), false, userEntity.getHeadSignature());
    }

    @Deprecated
    private void displayThumbHead(UserEntity userEntity){
        innerDisplayHead(userEntity.getHeadFileId(), userEntity.isHasHead(), true, userEntity.getHeadSignature());
    }

    /**
     * Assumes the user has a head and passes no signature. Any signature set by an earlier call
     * therefore stays on options.
     */
    public void displayThumbHead(String fileId) {
        innerDisplayHead(fileId, true, true, null);
    }

    /**
     * Goes around YImageLoader and options, so there is no placeholder or signature. Glide is told
     * not to use its disk cache, and it is bound to the application context instead of this view's
     * context.
     */
    public void displayThumbHeadNew(String fileId) {
        Glide.with(YueyunClient.getAppContext()).load(fileId).diskCacheStrategy(DiskCacheStrategy.NONE).into(
                imgHead
        );
    }


    /**
     * There are three outcomes. If there is no head, the default drawable is posted to the main
     * thread. If there is a head and a non-empty id, the image loader is used. If there is a head
     * but the id is empty, nothing changes and the current image stays.
     */
    private void innerDisplayHead(String headFileId, boolean isHasHead, boolean isThumbHead, String headSignature){
        YLog.d("isHasHead:" + isHasHead + " headFileId:" + headFileId + "headSignature:" + headSignature);
        if(!isHasHead){
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    Glide.with(YueyunClient.getAppContext())
                            .load(R.drawable.icon_head_default)
                            .into(imgHead);
                }
            });
        }else if(!TextUtils.isEmpty(headFileId)){
            options.setAutoDownload(true);
            if(!TextUtils.isEmpty(headSignature)) {
                // The signature is set only when it is non-empty. An empty one leaves the last
                // signature on the shared options for this load.
                options.setStringSignature(new StringSignature(headSignature));
            }
            if(isThumbHead){
                YImageLoader.getInstance().displayThumbImage(headFileId, imgHead, options);
            }else{
                YImageLoader.getInstance().displayImage(headFileId, imgHead, options);
            }
        }

    }


    public void displayImageRes(int imgHeadRes){
        YImageLoader.getInstance().displayImageRes(imgHeadRes, imgHead);
    }
}
