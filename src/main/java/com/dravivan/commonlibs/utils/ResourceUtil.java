/*
 * Static helpers that turn resource ids, scanned-code strings, message type codes and server error
 * codes into display strings or numbers, convert between dp and px, and format hundredth-unit
 * amounts. Most string lookups go through the application context from YueyunClient, so that
 * context must be available before any of them is called. The ID extractors share one pattern:
 * find a key from string resources in the scanned text and take everything after its first
 * occurrence. getChatInfo and getErrorString are switch tables from integer codes to localized
 * text, falling back to the raw content or a generic unknown-error string.
 */
package com.dravivan.commonlibs.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.emoji.EmotionUtil;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageContent;
import com.dravivan.im.custom.fenratia.meeting.MeetingMessageParser;
import com.dravivan.sdklib.yueyunsdk.ProductConfig;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.ShareForwardHelper;
import com.dravivan.sdklib.yueyunsdk.org.entities.ShareToChatEntity;
import com.dravivan.sdklib.yueyunsdk.utils.CharacterUtil;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.text.DecimalFormat;

public class ResourceUtil {
    /**
     * Resolves through the global application context rather than a caller's context, so it works
     * from code that holds no Activity.
     */
    public static String getString(int resourceId) {
        return YueyunClient.getAppContext().getString(resourceId);
    }

    /**
     * Reads the colour from the application context's resources, so it does not follow a theme set
     * on an Activity.
     */
    public static int getColor(int colorId) {
        return YueyunClient.getAppContext().getResources().getColor(colorId);
    }


    /**
     * Returns the text after the first occurrence of the org key string in str, or "" when the key
     * is absent; str must be non-null or indexOf throws.
     */
    public static String getOrgId(Context mContext, String str) {
        String oid = "";
        String subStr = mContext.getString(R.string.str_qrcode_org_sub_key);
        // Key not found leaves oid as the empty string.
        if (str.indexOf(subStr) < 0) {
        } else {
            // The start index is the key's position plus its length, so with the key found at
            // index 10 and 4 characters long the result is str from index 14 to the end.
            oid = str.substring(str.indexOf(subStr)
                    + mContext.getString(R.string.str_qrcode_org_sub_key)
                    .length(), str.length());
        }
        return oid;
    }

    /**
     * Same extraction as getOrgId but with the group key; the result is the raw tail and is not
     * checked or trimmed.
     */
    public static String getGroupId(Context mContext, String str) {
        String oid = "";
        String subStr = mContext.getString(R.string.str_qrcode_group_sub_key);
        if (str.indexOf(subStr) < 0) {
        } else {
            oid = str.substring(str.indexOf(subStr)
                    + mContext.getString(R.string.str_qrcode_group_sub_key)
                    .length(), str.length());
        }
        return oid;
    }

    /**
     * Extracts the tail after the class key and parses it as an int, returning 0 when the key is
     * missing, the tail is not an integer or the value is not positive.
     */
    public static int getClassId(Context mContext, String str) {
        int uid = 0;
        String subStr = mContext.getString(R.string.str_qrcode_add_class_key);
        if (str.indexOf(subStr) < 0) {
        } else {
            String oid = str.substring(str
                    .indexOf(subStr)
                    + mContext.getString(R.string.str_qrcode_add_class_key)
                    .length(), str.length());
            try {
                // A tail such as "12abc" or an empty tail throws NumberFormatException, which is
                // logged and leaves uid at 0.
                uid = Integer.valueOf(oid);
            } catch (Exception e) {
                YLog.e(e);
            }
            // Zero and negative parsed values are both reported as 0, so callers can treat 0 as
            // "no valid id".
            if (uid <= 0) {
                uid = 0;
            }
        }
        return uid;
    }

    /**
     * Same parse-and-clamp logic as getClassId but keyed on the add-friend key string.
     */
    public static int getFriendId(Context mContext, String str) {
        int uid = 0;
        String subStr = mContext.getString(R.string.str_qrcode_add_key);
        if (str.indexOf(subStr) < 0) {
        } else {
            String oid = str.substring(
                    str.indexOf(subStr)
                            + mContext.getString(R.string.str_qrcode_add_key)
                            .length(), str.length());
            try {
                uid = Integer.valueOf(oid);
            } catch (Exception e) {
                YLog.e(e);
            }
            if (uid <= 0) {
                uid = 0;
            }
        }
        return uid;
    }

    /**
     * Null-tolerant lookup: a null root returns null instead of throwing. The cast is unchecked,
     * so a wrong T shows up as a ClassCastException where the caller assigns the result.
     */
    public static <T extends View> T findViewById(View view, int resId) {
        return null == view ? null : (T)view.findViewById(resId);
    }

    public static <T extends View> T findViewById(Activity ak, int resId) {
        return null == ak ? null : (T)ak.findViewById(resId);
    }

    /**
     * 获取聊天消息描述
     *
     * @param msgType
     * @param content
     */
    public static CharSequence getChatInfo(int msgType, String content, int radius) {
        // Starts as "" but every branch reassigns it, and unknown codes fall through to the raw
        // content. Code 0 becomes rich text with emoticons rendered at the given radius, and most
        // other codes pick a fixed label or fill content into a format string.
        CharSequence info = "";
        switch (msgType) {
            case 0:
                info = EmotionUtil.createRichText(content,
                        YueyunClient.getAppContext(), radius);
                break;
            case 1:
                // The ProductConfig flag selects between two alternative label resources for the
                // same message type; the same choice repeats for the other media types below.
                info = ProductConfig.isGreenUI() ? YueyunClient.getAppContext()
                        .getString(R.string.audio_message)
                        : YueyunClient.getAppContext().getString(
                        R.string.yueyun_msg_type_audio);
                break;
            case 2:
                info = ProductConfig.isGreenUI() ? YueyunClient.getAppContext()
                        .getString(R.string.pic_message) : YueyunClient
                        .getAppContext().getString(R.string.yueyun_msg_type_pic);
                break;
            case 6:
            // Both codes share the animated-image label.
            case 8192:
                info = ProductConfig.isGreenUI() ? YueyunClient.getAppContext()
                        .getString(R.string.gif_message) : YueyunClient
                        .getAppContext().getString(R.string.gif_msg);
                break;
            case 3:
                info = ProductConfig.isGreenUI() ? YueyunClient.getAppContext()
                        .getString(R.string.video_message) : YueyunClient
                        .getAppContext().getString(R.string.yueyun_msg_type_video);
                break;
            case 4:
                info = YueyunClient.getAppContext().getString(
                        R.string.msg_type_file);
                break;
            case 5:
                info = ProductConfig.isGreenUI() ? YueyunClient.getAppContext()
                        .getString(R.string.location_message)
                        : YueyunClient.getAppContext().getString(
                        R.string.yueyun_location_msg);
                break;
            case 8194:
                // A parse that yields null leaves the title empty, so the result is the link label
                // followed by a single space.
                ShareToChatEntity entity = ShareForwardHelper.parseShareToChat(content);
                String title = "";
                if (entity != null) {
                    title = entity.getTitle();
                }
                info = YueyunClient.getAppContext().getString(R.string.link) + " " + title;
                break;
            case 12299:
                info = getString(R.string.group_open_pay);
                break;
            case 12300:
                info = getString(R.string.group_close_pay);
                break;
            case 12303:
                info = getString(R.string.group_open_shutup);
                break;
            case 12304:
                info = getString(R.string.group_close_shutup);
                break;
            case 12290:
                // content is substituted into the resource's format pattern, so the resource must
                // contain a placeholder that accepts a string.
                info = String.format(getString(R.string.user_enter_group),
                        content);
                break;
            case 12289:
                info = String.format(getString(R.string.user_exit_group), content);
                break;
            case 12291:
                info = String.format(getString(R.string.user_kick_group), content);
                break;
            case 12292:
                info = getString(R.string.welcome_add_group);
                break;
            case 12293:
                info = getString(R.string.welcome_add_group);
                break;
            case 12295:
                info = String.format(getString(R.string.user_enter_meeting), content);
                break;
            case 12294:
                info = String.format(getString(R.string.user_exit_meeting), content);
                break;
            case 12296:
                info = String.format(getString(R.string.user_kick_meeting), content);
                break;
            case 12297:
                info = getString(R.string.welcome_add_meeting);
                break;
            case 12298:
                info = getString(R.string.welcome_add_meeting);
                break;
            case 12305:
                info = getString(R.string.user_open_shutup);
                break;
            case 12306:
                info = getString(R.string.user_close_shutup);
                break;
            case 12302:
                info = getString(R.string.reacll_tui_song_message);
                break;
            case 8448:
                // Content is parsed as meeting data; a failed parse logs an error and falls back
                // to a generic bracketed label.
                MeetingMessageContent meetingMessageContent = MeetingMessageParser.parse(content);
                if (null == meetingMessageContent) {
                    YLog.e("parse error, meetingMessageContent is null");
                    info =  "[会议]";
                } else {
                    // Sub-types other than 1, 2 and 3 leave the summary empty.
                    info =  "";
                    switch (meetingMessageContent.getType()) {
                        case 1:
                            info =  "[开始会议]";
                            break;
                        case 2:
                            info =  "[结束会议]";
                            break;
                        case 3:
                            info =  "[加入会议]";
                            break;
                    }
                }
                break;
            default:
                // Unlisted codes show the content string unchanged.
                info = content;
        }
        return info;
    }

    /**
     * Maps a server or client error code to a localized message; every case assigns err, so the
     * initial "" is never returned.
     */
    public static String getErrorString(int errorCode) {
        String err = "";
        // Every code is logged before lookup, including the success-like -4 case.
        YLog.d("errorCode=" + errorCode);
        Context mContext = YueyunClient.getAppContext();
        switch (errorCode) {
            case -4:
                err = mContext.getString(R.string.reconnected_success);
                break;
            case -3:// 系统异常
                err = mContext.getString(R.string.system_error);
                break;
            case 6:// 验证码错误
                err = mContext.getString(R.string.vernotexist);
                break;
            case 1:// 非法请求参数
                err = mContext.getString(R.string.msgbodyerr);
                break;
            case 14:// 文件长度非法
                err = mContext.getString(R.string.filelenerr);
                break;
            case 10:// 该手机已经注册
                err = mContext.getString(R.string.phonebinded);
                break;
            case 12:// 手机未注册
                err = mContext.getString(R.string.phoneregister);
                break;
            case 15:// 文件名不存在
                err = mContext.getString(R.string.filenotexist);
                break;
            case 20:// 组织名已存在
                err = mContext.getString(R.string.str_org_name_exist);
                break;
            case 21:// 组织不存在
                err = mContext.getString(R.string.errcode_org_not_exist);
                break;
            case 17:
            // Codes 17 and 18 share one message.
            case 18:
                err = mContext.getString(R.string.kick_or_close_group);
                break;
            case 7:// 手机号或密码错误
                err = mContext.getString(R.string.usernamepwderr);
                break;
            case 8:
                err = mContext.getString(R.string.auth_error_unregisted);
                break;
            case 9:// 验证码已存在
                err = mContext.getString(R.string.vericodeexist);
                break;
            case 49:// 无登录权限
                err = mContext.getString(R.string.str_org_no_login_right);
                break;
            case 50:// 组织权限不足
                err = mContext.getString(R.string.str_org_no_right);
                break;
            case 51:// 相册不存在
                err = mContext.getString(R.string.album_no_exit);
                break;
            case 52:
                err = mContext.getString(R.string.school_no);
                break;
            case 53:// 重复申请
                err = mContext.getString(R.string.repetition_apply);
                break;
            case 54:// 不可用的号码
                err = mContext.getString(R.string.no_can_number);
                break;
            case -2:// 超时
                err = mContext.getString(R.string.timeout);
                break;
            case 13:// 上传的文件过大
                err = mContext.getString(R.string.up_load_too_long);
                break;
            case 57:// 目录最大数目超过限制
                err = mContext.getString(R.string.str_org_folder_max);
                break;
            case 58:// 上传目录不存在
                err = mContext.getString(R.string.str_dir_not_exist);
                break;
            case 59:// 没有配置打卡信息
                err = mContext.getString(R.string.no_punch_card);
                break;
            case 60:// 请在打卡范围内打卡
                err = mContext.getString(R.string.punch_card_time_error);
                break;
            case 61:// 今日，您已经打过卡了
                err = mContext.getString(R.string.already_punch_card);
                break;
            case 62:// 权限不足
                err = mContext.getString(R.string.illegal_operation);
                break;
            case 63:// 部门数超出限制
                err = mContext.getString(R.string.department_more_then_limit);
                break;
            case 64:// 部门下存在子部门或成员
                err = mContext.getString(R.string.department_has_employees);
                break;
            case 65:// 终端用户数超过限制
                err = mContext.getString(R.string.enterprise_more_then_limit);
                break;
            case 67:// 部门不存在
                err = mContext.getString(R.string.depart_no_exist);
                break;
            case 68: //未开通钱包服务
                err = mContext.getString(R.string.purse_no_open);
                break;
            case 69: // 已开通钱包支付密码
                err = mContext.getString(R.string.purse_open_repeat);
                break;
            case 70: // 支付密码错误
                err = mContext.getString(R.string.pay_pwd_err);
                break;
            case 71: // 余额不足
                err = mContext.getString(R.string.purse_not_money);
                break;
            case 75: // 请假申请次数已达上限
                err = mContext.getString(R.string.max_leave_count);
                break;
            case 76: // 礼物申请已达上限
                err = mContext.getString(R.string.max_git_not_exsit);
                break;
            case 261:
                err = getString(R.string.version_update_force);
                break;
            default: // 未知错误
                // Unmapped codes are logged as errors and still return the generic unknown-error
                // text, never an empty string.
                YLog.e("unknow errorCode = " + errorCode);
                err = mContext.getString(R.string.unknown_error);
                break;
        }

        return err;
    }

    public static int getOccupyRes(int position) {
        // Cycles three background colours by position: 0, 3, 6 get the first, 1, 4, 7 the second,
        // and everything else, including negative remainders such as -1 % 3 = -1, gets the third.
        int id = position % 3;
        if (id == 0) {
            id = R.color.color_ffcccc;
        } else if (id == 1) {
            id = R.color.color_ccecff;
        } else {
            id = R.color.color_fce8b1;
        }
        return id;
    }

    /**
     * 解析字符串，字数不能超标
     * @param str
     * @param titleLengthLimit
     * @return
     */
    public static String[] getTitleContentByLimit(String str, int titleLengthLimit) {
        // Returns null when str is null or shorter than the limit; otherwise a two-element array
        // of title and remaining content.
        String[] titleContents = null;
        if (str != null && str.length() >= titleLengthLimit) {
            // With the length equal to the limit, the content part is "", and a limit of 0 gives
            // an empty title with all of str as content.
            String title = str.substring(0, titleLengthLimit);
            String strContent = str.substring(titleLengthLimit);

            boolean isLastEmoji = false;
            int emojiCount = 0;
            // Counts characters that CharacterUtil flags as emoji and records whether the last
            // title character is one of them.
            for (int i = 0; i < title.length(); i++) {
                char c = title.charAt(i);
                boolean isEmoji = CharacterUtil.isEmojiCharacter(c);
                if (CharacterUtil.isEmojiCharacter(c)) {
                    emojiCount++;
                }
                if (i == title.length() - 1) {
                    isLastEmoji = isEmoji;
                }
            }

            // When the title ends on a flagged character and the flagged count is odd, the cut
            // moves one character left, e.g. limit 5 with 3 flagged characters ending the title
            // yields a 4-character title and content starting at index 4.
            if (isLastEmoji && (emojiCount % 2) != 0) {
                title = str.substring(0, titleLengthLimit - 1);
                strContent = str.substring(titleLengthLimit - 1);
            }

            titleContents = new String[2];
            titleContents[0] = title;
            titleContents[1] = strContent;
        }
        return titleContents;
    }


    /**
     * Window variant of the null-tolerant lookup, with the same unchecked cast.
     */
    public static <T extends View> T findViewById(android.view.Window w, int id) {
        return null == w ? null : (T) w.findViewById(id);
    }

    /**
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10.3 dp at
        // density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse conversion with the same rounding: 25 px at density 1.5 gives 16.67 + 0.5 =
        // 17.17, so 17.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getLayoutId(Context paramContext, String paramString) {
        // Looks up a layout by its resource name in the caller's package; Resources.getIdentifier
        // returns 0 when no such layout exists.
        return paramContext.getResources().getIdentifier(paramString, "layout", paramContext.getPackageName());
    }

    public static String formatFloat(float money) {
        // The pattern always prints two decimals and at least one integer digit, e.g. 3.5 becomes
        // "3.50"; the decimal separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        return decimalFormat.format(money);//format 返回的是字符串
    }

    public static String getPriceViewForPurse(Context context, int amount, int unit) {
        // amount is in hundredths of the unit, so 1234 becomes 12.34 and renders as "12.34"
        // followed by the unit string resource.
        float money = amount / (float) 100;
        return formatFloat(money) + context.getResources().getString(unit);
    }

    public static String getPriceViewLimitForPurse(Context context, int amount, int unit) {
        float money = amount / (float) 100;
        // Same conversion as getPriceViewForPurse but with the unit text placed before the number.
        return context.getResources().getString(unit) + formatFloat(money);
    }

    public static String getPriceView(Context context, int amount, int unit) {
        // Whole amounts print without decimals and others use float text: 1200 gives "12", 1250
        // gives "12.5", since Float.toString drops trailing zeros.
        if (amount % 100 > 0) {
            float money = amount / (float) 100;
            return money + context.getResources().getString(unit);
        } else {
            return (amount / 100) + context.getResources().getString(unit);
        }
    }

    public static String getPriceView(Context context, int amount) {
        // Unit-less variant of the same rule; context is not used.
        if (amount % 100 > 0) {
            float money = amount / (float) 100;
            return "" + money;
        } else {
            return (amount / 100) + "";
        }
    }

    public static String getPriceViewLimit(Context context, int amount, int unit) {
        // Same whole-versus-fraction rule as getPriceView, with the unit text as a prefix.
        if (amount % 100 > 0) {
            float money = amount / (float) 100;
            return context.getResources().getString(unit) + money;
        } else {
            return context.getResources().getString(unit) + (amount / 100);
        }
    }

    /**
     * 获取屏幕的宽
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        // Width in pixels from the given context's current display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕密度
     *
     * @param context
     * @return
     */
    public static float getDensity(Context context) {
        // Density is the dp-to-px factor used by dip2px and px2dip.
        return context.getResources().getDisplayMetrics().density;
    }


    /**
     * 获取屏幕的高
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        // Height in pixels from the same display metrics as getScreenWidth.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
