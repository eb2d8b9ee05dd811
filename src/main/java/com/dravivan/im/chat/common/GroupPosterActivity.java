/*
 * Shows a group's poster screen and lets the user share a snapshot of it or, if they sponsor the
 * group, replace the poster image. onCreate reads the group ID from the intent, fetches the group
 * detail, then fills the views: a QR code built from the add-group URL plus the ID, the ID and
 * name labels, and the poster loaded with Glide. A poster update runs through the menu dialog, the
 * photo pick or camera flow of PhotoActivity, then onCropComplete, which uploads the picture;
 * callBack then reloads the poster. Sharing captures the poster layout into mViewBitmap, then
 * opens the share board, whose choice ends in sendShare.
 */
package com.dravivan.im.chat.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.image.photo.PhotoActivity;
import com.dravivan.commonlibs.newzxing.encode.CodeCreator;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.commonlibs.permission.PermissionListener;
import com.dravivan.commonlibs.permission.Rationale;
import com.dravivan.commonlibs.permission.RationaleListener;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.List;

public class GroupPosterActivity extends PhotoActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_SETTING = 300; //系设置的Activity请求码
    /**
     * Request code for the camera permission request; permissionListener.onSucceed matches it to
     * start takePhoto.
     */
    private static final int REQ_CODE_PERMISSION_CAMERA = 1002;

    private LinearLayout mLlGroupPoster;
    private ImageView mIvPoster;
    private ImageView mIvCode;
    private  GroupEntity mGroupEntity;
    private TextView mTvGroupID;
    private TextView mTvGroupName;
    private String mGroupID;
    private ShareAction mShareAction;
    /**
     * Snapshot of the poster layout, taken on each share click; sendShare reads it, so it stays
     * null until a share click has happened.
     */
    private Bitmap mViewBitmap;
    /**
     * Receives the result of the poster upload started in onCropComplete. An error response
     * returns with no message to the user. A success reloads the poster from the returned entity.
     */
    private INotifyCallBack callBack   = new INotifyCallBack<UIData>() {

        @Override
        public void notifyCallBack(UIData data) {
            if(data.isRspError()){
                //设置群海报失败
                return;
            }
            switch (data.getFuncId()){

                // Only this function ID is handled; results with any other ID are ignored.
                case 385876004:
                    GroupEntity groupEntity  = (GroupEntity) data.getData();
                    // The photo URL is the base photo address joined to the poster path. This load
                    // sets no error placeholder, unlike the one in initData.
                    Glide.with(GroupPosterActivity.this).load(OkHttpUtils.getPhotoUrls+groupEntity.getGroupPoster()).into(mIvPoster);
                    break;
            }
        }
    };

    /**
     * Puts the group ID under the "GROUPID" extra, the key onCreate reads it back from.
     */
    public static void actionLuanch(Activity activity,String groupID){
        activity.startActivity(new Intent(activity.getBaseContext(),GroupPosterActivity.class).putExtra("GROUPID",groupID));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_poster);
        mGroupID =getIntent().getStringExtra("GROUPID");
        // The detail is fetched before initView, which uses it to decide whether the update button
        // shows; later code allows for it being null.
        mGroupEntity=YueyunClient.getGroupService().queryGroupDetail(mGroupID);
        initView();
        initData();
    }

    private void initView(){
      TitleModule titleModule=  new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.group_poster));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The share board lists four platforms; a tap is routed to shareBoardlistener. That field
        // is set at construction, so it is already non-null here.
        mShareAction=new ShareAction(this).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,  SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setShareboardclickCallback(shareBoardlistener);
        mLlGroupPoster=findViewById(R.id.llGroupPoster);
         mIvPoster=findViewById(R.id.ivPoster);
        TextView tvUpdatePoster=findViewById(R.id.tvUpdatePoster);
        tvUpdatePoster.setOnClickListener(this);
        findViewById(R.id.tvShare).setOnClickListener(this);
         mTvGroupID=findViewById(R.id.tvGroupID);
        mIvCode=findViewById(R.id.ivCode);
        mTvGroupName=findViewById(R.id.tvGroupName);
        // The update button stays visible only when the group detail is known and its sponsor ID
        // equals the current user's ID.
        if(mGroupEntity==null || mGroupEntity.getSponsorId()!= YueyunClient.getSelfId()){
            tvUpdatePoster.setVisibility(View.GONE);
        }

    }

    private void initData() {
        Bitmap codeBitmap = null;
        try {
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.yx_logo);
            // Encodes the add-group URL with the group ID appended, as a 400 by 400 QR bitmap with
            // the app logo overlaid; a WriterException leaves codeBitmap null.
            codeBitmap = CodeCreator.createQRCode(YueyunConfigs.QRCODE_ADD_GROUP_URL+mGroupID,400,400,logo);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        // All labels and the poster are filled only when the QR code was built; on failure the ID
        // and name keep their layout defaults.
        if(codeBitmap!=null){
            mIvCode.setImageBitmap(codeBitmap);
            mTvGroupID.setText(String.format(getString(R.string.group_id),mGroupID));
            if(mGroupEntity!=null){
                // An empty poster path skips loading, so the layout's own image stays; a failed
                // load shows the default poster drawable.
                if(!TextUtils.isEmpty(mGroupEntity.getGroupPoster())){
                    Glide.with(this).load(OkHttpUtils.getPhotoUrls+mGroupEntity.getGroupPoster())
                            .error(R.drawable.icon_group_poster_defual)
                            .into(mIvPoster);
                }
                mTvGroupName.setText(String.format(getString(R.string.group_name),mGroupEntity.getGroupName()));

            }

        }


    }
    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap. A view not yet laid
     * out has zero width or height, for which Bitmap.createBitmap throws IllegalArgumentException.
     */
    public Bitmap createViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.tvShare){
            // The snapshot is taken before the board opens, so the shared image is exactly what is
            // on screen, QR code and poster included.
            mViewBitmap=createViewBitmap(mLlGroupPoster);
            mShareAction.open();
        }else if(view.getId()==R.id.tvUpdatePoster){

            // Menu with two entries: item1 picks from the album, item2 uses the camera. The camera
            // needs both CAMERA and WRITE_EXTERNAL_STORAGE. Without them the permission is
            // requested, and a grant reaches takePhoto through permissionListener.
            DialogUtil.showMenuDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(view.getId()==R.id.item1){
                       //相册
                        choosePhoto();

                    }else if(view.getId()==R.id.item2){
                        //拍照
                        if(AndPermission.hasPermission(GroupPosterActivity.this, Manifest.permission.CAMERA)&&AndPermission.hasPermission(GroupPosterActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                            takePhoto();
                        }else{
                            reqCameraPermission();
                        }

                    }
                }
            },true,getString(R.string.get_photo_choose),getString(R.string.paizhao));

        }
    }

    /**
     * Hook run once the chosen photo is cropped; it uploads the picture under its initial name
     * with type 2, and the result arrives in callBack.
     */
    @Override
    protected void onCropComplete() {
        String picName=getInitPicName();
        YueyunClient.getGroupService().setGroupLogoOrPoster(mGroupID,picName,2,callBack);
    }

    /**
     * Maps the tapped platform to sendShare with the same platform. The two keyword-matched
     * entries both share to WEIXIN; an entry that matches nothing does nothing.
     */
    private  ShareBoardlistener shareBoardlistener=new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if(share_media == SHARE_MEDIA.WEIXIN){
               sendShare(SHARE_MEDIA.WEIXIN);
            }else if(share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
                sendShare(SHARE_MEDIA.WEIXIN_CIRCLE);
            }else if(share_media==SHARE_MEDIA.SINA){
                sendShare(SHARE_MEDIA.SINA);
            }else if(share_media==SHARE_MEDIA.QQ){
                sendShare(SHARE_MEDIA.QQ);
            }else if(share_media==SHARE_MEDIA.QZONE){
               sendShare(SHARE_MEDIA.QZONE);
            }else if("xuehao_share_im".equals(snsPlatform.mKeyword)){
                sendShare(SHARE_MEDIA.WEIXIN);
            }else if("xuehao_share_circle".equals(snsPlatform.mKeyword)){
                sendShare(SHARE_MEDIA.WEIXIN);
            }
        }
    };
    /**
     * Only success and error show a toast; start and cancel are silent.
     */
    private  UMShareListener shareListener=new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
              ToastUtils.showMessage("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                 ToastUtils.showMessage("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Wraps the snapshot taken in onClick as the share image and sends it straight to the given
     * platform, reporting to shareListener.
     */
    private void sendShare(SHARE_MEDIA share_media){
        UMImage image = new UMImage(this, mViewBitmap);
        new ShareAction(this).setPlatform(share_media)
                .withMedia(image).setCallback(shareListener).share();
    }

    /**
     * A grant acts only for REQ_CODE_PERMISSION_CAMERA, by starting the camera; any other request
     * code is ignored.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            switch (requestCode) {
                case REQ_CODE_PERMISSION_CAMERA: { //调用系统相机申请拍照权限回调

                    takePhoto();
                    break;
                }
                default: {
                    break;
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {

            // If any denied permission was permanently refused, a dialog leads to the system
            // settings under REQUEST_CODE_SETTING; an ordinary denial does nothing.
            if (AndPermission.hasAlwaysDeniedPermission(GroupPosterActivity.this, deniedPermissions)) {
                //用默认的提示语。
                AndPermission.defaultSettingDialog(GroupPosterActivity.this, REQUEST_CODE_SETTING).show();

            } else {
                switch (requestCode) {
                    default: {
                        break;
                    }
                }
            }
        }
    };
    //申请拍照权限
    private void reqCameraPermission() {
        // Asks for camera and storage together, showing a rationale dialog when the system calls
        // for one; the answer comes back through onRequestPermissionsResult.
        AndPermission.with(this)
                .requestCode(REQ_CODE_PERMISSION_CAMERA)
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        AndPermission.rationaleDialog(GroupPosterActivity.this, rationale).show();
                    }
                })
                .send();
    }
    /**
     * 回调收到了权限的处理结果。 {@link Activity#onRequestPermissionsResult(int, String[], int[])}.
     * 交由{@link AndPermission#onRequestPermissionsResult(int, String[], int[], PermissionListener)}处理。
     *
     * @param requestCode  请求码。
     * @param permissions  权限组。
     * @param grantResults 权限申请结果。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }
}
