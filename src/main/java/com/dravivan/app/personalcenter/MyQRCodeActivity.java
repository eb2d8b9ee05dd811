/*
 * Shows a QR code for the content string passed in the intent. The code appears under either the
 * user's own head and name or, when an organisation name is passed, that organisation's round logo
 * and name. Both jump overloads start nothing when content is empty. onCreate sets up the title
 * bar, initView binds the views, and initData fills them and draws the code.
 */
package com.dravivan.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.imageloader.DisplayImageOptions;
import com.dravivan.commonlibs.image.imageloader.YImageLoader;
import com.dravivan.commonlibs.newzxing.encode.CodeCreator;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.auth.entities.UserEntity;

/**
 * 二维码
 *
 */
public class MyQRCodeActivity extends BaseActivity {
	/**
	 * Intent extra keys; the two organisation extras are read in initData and may be absent.
	 */
	public final static String STR_CONTENT = "content";
	public final static String STR_ORGNAME = "orgName";
	public final static String STR_ORG_LOGO_ID = "orgId";

	private static final String TAG = MyQRCodeActivity.class.getSimpleName();
	/**
	 * 图像二维码宽度
	 */
	private int QR_WIDTH = 160;
	/**
	 * 图像二维码高度
	 */
	private int QR_HEIGHT = 160;

	private ImageView imgqrcode;
	private HeadView imgHead;
	private TextView txtName;
	private ImageView orgLogo;
	private TextView txtinfo;

	private TitleModule titleModule;

	/**
	 * Null or empty content means no screen is started, and the caller gets no signal.
	 */
	public static void jump(Activity activity,String content){
		if (!TextUtils.isEmpty(content)){
			activity.startActivity(new Intent(activity.getBaseContext(),MyQRCodeActivity.class).putExtra(STR_CONTENT, content));
		}
	}

	public static void jump(Activity activity,String logoId,String orgName, String content){
		if (!TextUtils.isEmpty(content)){
			activity.startActivity(new Intent(activity.getBaseContext(),MyQRCodeActivity.class).putExtra(STR_CONTENT, content)
					.putExtra(STR_ORG_LOGO_ID, logoId).putExtra(STR_ORGNAME, orgName));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_qrcode_layout);
		titleModule = new TitleModule(findViewById(R.id.title_container));
		titleModule.setActionTitle(getString(R.string.str_my_qrcode));
		titleModule.showActionLeftIcon(true);
		titleModule.setLeftEvent(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		initData();
	}

	private void initView() {
		imgqrcode = (ImageView) findViewById(R.id.imgqrcode);
		imgHead = (HeadView) findViewById(R.id.imghead);
		txtName = (TextView) findViewById(R.id.txtname);
		orgLogo = (ImageView) findViewById(R.id.org_logo);
		txtinfo = (TextView) findViewById(R.id.txtinfo);
	}

	private void initData() {
		Intent i = getIntent();
		// Dimensions come back in pixels as floats; the cast rounds them down.
		QR_WIDTH = (int) getResources().getDimension(R.dimen.qrcode_w);
		QR_HEIGHT = (int) getResources().getDimension(R.dimen.qrcode_h);
		String orgLogoId = i.getStringExtra(STR_ORG_LOGO_ID);
		String orgName = i.getStringExtra(STR_ORGNAME);
		// A non-empty organisation name selects the organisation variant, which changes the title
		// and tip text and loads the logo from orgLogoId. Otherwise the signed-in user's head and
		// name are shown.
		if(!TextUtils.isEmpty(orgName)){
			titleModule.setActionTitle(getString(R.string.org_qrcode));
			txtinfo.setText(R.string.org_tip_qrcode);
			imgHead.setVisibility(View.GONE);
			orgLogo.setVisibility(View.VISIBLE);
			DisplayImageOptions options = new DisplayImageOptions();
			options.setShowRound(true);
			YImageLoader.getInstance().displayThumbImage(orgLogoId, orgLogo, options);
			txtName.setText(orgName);
		}else{
			imgHead.setVisibility(View.VISIBLE);
			orgLogo.setVisibility(View.GONE);
			// The profile is used without a null check, so it must be available here.
			UserEntity myInfo = YueyunClient.getAuthService().getSelfInfo();
			imgHead.displayThumbHead(myInfo.getUserId());
			txtName.setText(YueyunClient.getAuthService().getSelfName());

		}

		//生成二维码
		Bitmap bitmap = null;
		try {
			Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.yx_logo);
			// The app logo is decoded on each call and passed with the content to CodeCreator at
			// 400 by 400.
			bitmap = CodeCreator.createQRCode(i.getStringExtra(STR_CONTENT), 400, 400, logo);
		} catch (WriterException e) {
			// An encoding failure is only printed; the image view then keeps whatever the layout
			// gave it.
			e.printStackTrace();
		}
		if(bitmap!=null)
		{
			imgqrcode.setImageBitmap(bitmap);
		}

	}

}
