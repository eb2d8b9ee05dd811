/*
 * String helpers for clipboard access, URL and fid extraction, mobile-number and URL checks,
 * whitespace removal and MD5 hex hashing. Most patterns are compiled once into static fields, but
 * gatherLinks compiles the link pattern on every call. The clipboard methods use the content
 * ClipboardManager on API 11 and later, and the older text one below that.
 */
package com.dravivan.sdklib.yueyunsdk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.EditText;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringCommonUtil {

    @SuppressWarnings("deprecation")
    public static void copyToClipboard(Context context, String content) {
        // A null context or null content is ignored without any effect.
        if (null == content || null == context) {
            return;
        }
        // android.content.ClipboardManager arrived in API 11 (HONEYCOMB); older devices fall back
        // to android.text.ClipboardManager.
        if (Build.VERSION.SDK_INT >= 11) {
            ClipboardManager mClipboardManager = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            mClipboardManager.setPrimaryClip(ClipData.newPlainText(null, content));
        } else {
            android.text.ClipboardManager mClipboardManager = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            mClipboardManager.setText(content);
        }

    }

    /**
     * 网址正则表达式
     */
    private final static String WEB_REG = "(http|https|rtsp://)://(([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})[A-Za-z0-9\\._\\?%&+\\-=/#]*|[A-Za-z0-9\\._\\?%&+\\-=/#]*)";

    /**
     * 手机号匹配模式
     */
    private static final Pattern MOBILE_PATTERN1 = Pattern.compile("[1][3578]\\d{9}");
    private static final Pattern MOBILE_PATTERN = Pattern.compile("(1)\\d{10}$");

    /**
     * URL匹配模式
     */
    public static final Pattern URL_PATTERN = Pattern.compile("^(https|http)://.*?$(net|com|.com.cn|org|me|)");

    /**
     * 空格、\t、回车、换行的匹配模式
     */
    public static final Pattern BLANK_PATTERN = Pattern.compile("\\s*|\t|\r|\n");

    public static final List<LinkSpec> gatherLinks(String charSequence) {

        // Stays null, not an empty list, when the input is null or nothing matches, so callers
        // must null-check.
        ArrayList<LinkSpec> links = null;
        if (charSequence != null) {
            Spannable text = new SpannableString(charSequence);
            // WEB_REG matches http or https and "://", followed by either a dotted IPv4 with
            // trailing URL characters or any run of letters, digits and ._?%&+-=/#. Case is
            // ignored.
            Pattern pattern = Pattern.compile(WEB_REG, Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(charSequence);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                if (links == null) {
                    links = new ArrayList<LinkSpec>();
                }
                LinkSpec spec = new LinkSpec();
                spec.url = text.subSequence(start, end).toString();
                spec.start = start;
                spec.end = end;

                links.add(spec);
            }
        }
        return links;
    }

    @SuppressWarnings("deprecation")
    public static String getClipboardString(Context context) {
        // Returns null for a null context or an item without text. It returns "" only when the
        // clip is absent or has no items.
        String content = null;
        if (null == context)
            return content;

        if (Build.VERSION.SDK_INT >= 11) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = cmb.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence description = item.getText();
                if (description != null) {
                    content = description.toString();
                }
            } else {
                content = "";
            }

        } else {
            android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence description = cmb.getText();
            if (description != null) {
                content = description.toString();
            }
        }

        return content;
    }

    public static String getFidFormUrl(String url) {

        String fid = "";
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String decollator = "&fid=";
        // Only "&fid=" is matched, so when fid is the first parameter after "?" the result is "".
        int start = url.indexOf(decollator);
        int end = -1;
        if (start != -1) {
            // The search starts at start + 1 to skip the marker's own "&". For example,
            // "a?x=1&fid=42&y=2" gives start 5, end 12 and fid "42"; a fid at the end of the url
            // runs to the end of the string.
            end = url.indexOf("&", start + 1);
        }
        if (start == -1) {
            return fid;
        } else {
            if (end > start) {
                fid = url.substring(start + decollator.length(), end);
            } else {
                fid = url.substring(start + decollator.length());
            }
        }

        return fid;
    }

    public static String getFidFormUrlNew(String url) {

        String fid = "";
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            // Matches "fid=" anywhere, including right after "?", and keeps the text up to the
            // next "&"; e.g. "?fid=7&a=1" gives "7".
            int start = url.indexOf("fid=");
            if (start == -1) {
                return fid;
            }

            fid = url.substring(start + "fid=".length(), url.length());
            int end = fid.indexOf("&");
            if (end != -1) {

                fid = fid.substring(0, end);
            }

            return fid;
        }
    }

    public static String getMd5Password(String pass) {
        String s = "";
        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            YLog.e(e);
            return s;
        }
        // Each char is narrowed to its low eight bits before hashing. A null pass throws
        // NullPointerException.
        char[] charArray = pass.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }
        // Builds 32 lowercase hex characters from the 16-byte digest, padding values below 16 with
        // a zero. "" is returned only when MD5 cannot be obtained.
        byte[] md5Bytes = instance.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        s = hexValue.toString();
        return s;
    }

    public static boolean isMobileNO(String mobiles) {
        // matches() tests the whole string: a "1" followed by exactly ten digits, 11 in total. A
        // null argument throws.
        Matcher matcher = MOBILE_PATTERN.matcher(mobiles);
        return matcher.matches();

    }

    public static boolean isMobileNO1(String mobiles) {
        // The whole string must be "1", then 3, 5, 7 or 8, then nine digits. For example,
        // "13812345678" is true and "12812345678" is false.
        Matcher matcher = MOBILE_PATTERN1.matcher(mobiles);
        return matcher.matches();
    }


    /**
     * 判断输入框是否为空
     */
    public static boolean isTextEmpte(EditText edit) {
        // Text made only of whitespace counts as empty.
        return TextUtils.isEmpty(edit.getText().toString().trim());
    }

    /**
     * 判断是否URL
     */
    public static boolean isUrl(String url) {
        // Null or blank input returns false before the pattern runs. URL_PATTERN needs an http or
        // https scheme and must match the whole string.
        if (url == null || url.trim().length() == 0) {
            return false;
        }
        return URL_PATTERN.matcher(url).matches();
    }

    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // BLANK_PATTERN strips spaces, tabs, carriage returns and newlines. Null input returns
            // "".
            dest = BLANK_PATTERN.matcher(str).replaceAll("");
        }
        return dest;
    }


    /**
     * Holds one gatherLinks match: the matched text, with start (inclusive) and end (exclusive)
     * offsets into the source string.
     */
    public static class LinkSpec {
        public String url;
        public int start;
        public int end;

        @Override
        public String toString() {
            // Returns "" for a null url, so printing a spec never yields "null".
            if (url == null) return "";
            return url.toString();
        }

    }
}
