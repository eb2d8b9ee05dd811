/*
 * Turns emotion keywords inside text into inline images. loadRes must run first: it stores the
 * keyword string arrays, remembers the first drawable id and builds one alternation regex from
 * every keyword. getTags lists each regex match, getIndex finds the matched keyword's position
 * within its array, and getEmotionImageSpan loads drawable start + position as an ImageSpan. The
 * two createRichText forms apply those spans to a new builder or to a SpannableString the caller
 * reuses.
 */
package com.dravivan.commonlibs.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换类
 */
public class EmotionUtil {

	/**
	 * Null until loadRes succeeds; while null, getTags finds nothing and text comes back without
	 * spans.
	 */
	private static String PATTERN = null;

	/**
	 * Read by getIndex only after getTags has matched, which needs PATTERN, and loadRes sets this
	 * list before PATTERN.
	 */
	private static List<String[]> strings;

	/**
	 * Keyword at index i maps to drawable id mEmojiStart + i.
	 */
	private static int mEmojiStart = 0;

	/**
	 * 富文本表现形式
	 * 
	 * @param face
	 * @return
	 */
	public static SpannableStringBuilder createRichText(String face,
			Context context, int size) {
		// Null becomes empty, and the text is trimmed before tags are found, so every span offset
		// refers to the trimmed string.
		if (TextUtils.isEmpty(face)) {
			face = "";
		}
		face = face.trim();
		SpannableStringBuilder ssb = new SpannableStringBuilder(face);
		List<EmotionTag> list = getTags(face);
		if (list != null && !list.isEmpty()) {
			for (EmotionTag tag : list) {
				ImageSpan imageSpan = getEmotionImageSpan(tag.tagName, context,
						size);
				if (imageSpan != null) {
					ssb.setSpan(imageSpan, tag.beginIdx, tag.endIdx,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return ssb;
	}

	/**
	 * 在复用的SpannableString上设置表情
	 *
	 * @param ssb 复用的SpannableString
	 * @param text 会话内容
	 * @param context
	 * @param size 大小
	 * @return
	 */
	public static SpannableString createRichText(SpannableString ssb, String text, Context
			context, int size) {
		// An empty target is returned untouched; offsets come from text, not ssb, so text must
		// hold the same characters as ssb or setSpan can go out of bounds.
		if (TextUtils.isEmpty(ssb)) {
			return ssb;
		}
		List<EmotionTag> list = getTags(text);
		if (list != null && !list.isEmpty()) {
			for (EmotionTag tag : list) {
				ImageSpan imageSpan = getEmotionImageSpan(tag.tagName, context, size);
				if (imageSpan != null) {
					ssb.setSpan(imageSpan, tag.beginIdx, tag.endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return ssb;
	}

	/**
	 * 
	 * @param key
	 *            表情tag
	 * @param size
	 *            尺寸
	 * @return
	 */
	private static ImageSpan getEmotionImageSpan(String key, Context context,
			int size) {
		// An unknown keyword gets no span and stays as plain text.
		int index = getIndex(key);
		if (index == -1) {
			return null;
		}
		Drawable drawable = context.getResources().getDrawable(
				mEmojiStart + index);
		float density = context.getResources().getDisplayMetrics().density;
		// Bounds run from one density unit to size + 4dp in pixels; for size 40 at density 2 that
		// is (2,2) to (48,48).
		drawable.setBounds((int) density, (int) density, (int) (size + 4
				* density), (int) (size + 4 * density));
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}

	/**
	 * 根据key获取index
	 * 
	 * @param tagName
	 * @return
	 */
	private static int getIndex(String tagName) {
		String[] temps = null;
		// Arrays are searched in order and the position inside the first array that holds the
		// keyword is returned; which array matched is dropped, so every array maps onto the same
		// drawable range.
		for (int j = 0; j < strings.size(); j++) {
			temps = strings.get(j);
			int length = temps.length;
			for (int i = 0; i < length; i++) {
				// The tag is trimmed, then compared exactly, case included.
				if (tagName.trim().equals(temps[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 获取emojitag
	 * 
	 * @param emojitext
	 * @return
	 */
	private static List<EmotionTag> getTags(String emojitext) {
		List<EmotionTag> tags = null;
		// Returns null, not an empty list, when the text is empty, no pattern is loaded or nothing
		// matches, which is why both callers test for null and empty.
		if (!TextUtils.isEmpty(emojitext) && !TextUtils.isEmpty(PATTERN)) {
			// The pattern is compiled again on every call.
			Pattern urlPattern = Pattern.compile(PATTERN);
			Matcher urlMatcher = urlPattern.matcher(emojitext);
			// find scans left to right without overlap, so each keyword occurrence yields one tag.
			while (urlMatcher.find()) {
				int indexbegin = urlMatcher.start();
				int indexend = urlMatcher.end();
				if (null == tags) {
					tags = new ArrayList<EmotionTag>();
				}
				EmotionTag tag = new EmotionTag();
				tag.beginIdx = indexbegin;
				tag.endIdx = indexend;
				tag.tagName = emojitext.substring(indexbegin, indexend);
				tags.add(tag);
			}
		}
		return tags;
	}

	/**
	 * 加载资源文件
	 * 
	 * @param context
	 *            context
	 * @param emojStart
	 *            第一张表情图资源ID
	 * @param args
	 *            表情名称合集ID
	 * @return
	 */
	public static boolean loadRes(Context context, int emojStart, int... args) {
		// Missing arguments return false and keep the earlier pattern, arrays and start id.
		if (args == null || context == null || args.length == 0) {
			return false;
		}

		mEmojiStart = emojStart;

		StringBuilder sbParten = new StringBuilder();
		sbParten.append("(");
		// Replaced, not appended to, so each successful call defines the whole keyword set.
		strings = new ArrayList<String[]>();
		for (int id : args) {
			String[] temps = context.getResources().getStringArray(id);
			for (int j = 0; j < temps.length; j++) {
				// The length check skips the separator before the first keyword, when the builder
				// holds only the opening parenthesis.
				if (sbParten.length() > 1) {
					sbParten.append("|");
				}
				// Only each keyword's first character is escaped, so a leading bracket is matched
				// literally; keywords "[a]" and "[b]" give the pattern (\[a]|\[b]).
				sbParten.append("\\");
				sbParten.append(temps[j]);
			}
			strings.add(temps);
		}
		sbParten.append(")");
		PATTERN = sbParten.toString();
		return true;
	}
}
