/*
 * Finds web-address matches in text and turns them into clickable URLSpans. obtainShowText runs
 * the shared case-insensitive WEB_URL pattern through gatherLinks, which records each match's text
 * and character range in a LinkSpec. It then attaches one span per range.
 */
package com.dravivan.commonlibs.helper;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextLinkHelper {
    private static final String TAG = TextLinkHelper.class.getSimpleName();
    private static String WEB_REG = "(http|https|rtsp://)://(([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})\\.([0-9]{1,3})" +
            "[A-Za-z0-9\\._\\?%&+\\-=/#]*|[A-Za-z0-9\\._\\?%&+\\-=/#]*)";//网址

    public static final Pattern WEB_URL = Pattern.compile(
            WEB_REG, Pattern.CASE_INSENSITIVE);

    public static SpannableString obtainShowText(String text) {
        // Null becomes an empty string, so the caller still gets a usable SpannableString with no
        // links.
        if (text == null) {
            text = "";
        }
        SpannableString spannableString = new SpannableString(text);
        List<LinkSpec> linkSpecs = gatherLinks(spannableString, WEB_URL);
        if (linkSpecs != null) {
            URLSpan urlSpan;
            for (LinkSpec spec : linkSpecs) {
                urlSpan = new URLSpan(spec.url) {
                    @Override
                    public void onClick(View widget) {
                        super.onClick(widget);
                    }
                };
                // INCLUSIVE_EXCLUSIVE makes text inserted at the link's start join the span, while
                // text typed right after its end stays outside it.
                spannableString.setSpan(urlSpan, spec.start, spec.end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public final static List<LinkSpec> gatherLinks(
            String text) {
        if (text == null) {
            return null;
        }

        SpannableString spannableString = new SpannableString(text);

        return gatherLinks(spannableString, WEB_URL);
    }

    /**
     * @param s       要查找链接的文本
     * @param pattern 链接的匹配格式
     * @return 找到的链接，没有时为null
     */
    public final static List<LinkSpec> gatherLinks(
            Spannable s, Pattern pattern) {
        // Left null until the first match, so text with no links yields null rather than an empty
        // list, and callers must null-check.
        ArrayList<LinkSpec> links = null;
        Matcher m = pattern.matcher(s);
        while (m.find()) {
            // start is inclusive and end exclusive, matching subSequence and setSpan, so a link at
            // offsets 6 to 24 covers characters 6 through 23.
            int start = m.start();
            int end = m.end();
            if (links == null) {
                links = new ArrayList<LinkSpec>();
            }
            LinkSpec spec = new LinkSpec();
            String url = s.subSequence(start, end).toString();
            spec.url = url;
            spec.start = start;
            spec.end = end;
            links.add(spec);
        }
        return links;
    }

    public static class LinkSpec {
        public String url;
        public int start;
        public int end;
    }


}
