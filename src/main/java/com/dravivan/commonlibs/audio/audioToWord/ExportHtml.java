/*
 * Builds an HTML page from an array of HtmlData slots and writes it to a file. A single shared
 * instance holds one StringBuilder: setHtmlData supplies the slots, and generate clears the
 * buffer, writes the head and styles, one block per slot and the closing tags, then calls
 * writeHtml. generateHeader and generateFooter build the same frame in two steps with smaller
 * fonts. Text is escaped with escapeHtml before it goes into the page.
 */
package com.dravivan.commonlibs.audio.audioToWord;

import com.dravivan.commonlibs.utils.FileUtils;

public class ExportHtml {

    /**
     * Holds the page being built. generate and generateHeader clear it first, and writeHtml writes
     * whatever it holds.
     */
    private StringBuilder sb = new StringBuilder();

    /**
     * Created eagerly. Every caller shares it and its buffer, so generation calls must not
     * overlap.
     */
    private static ExportHtml exportHtml = new ExportHtml();

    public static ExportHtml getInstatnce() {
        return exportHtml;
    }

    private ExportHtml() {
    }

    /**
     * Must be set before generate, which reads its length.
     */
    private HtmlData[] htmlData;

    public void setHtmlData(HtmlData[] htmlData) {
        this.htmlData = htmlData;
    }

    public void generate(String title, String fileName) {
        sb.delete(0, sb.length());
        sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
        sb.append("<head>\n");

        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
        sb.append("<meta http-equiv=\"pragma\" content=\"no-cache\" />");
        sb.append("<meta content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0;\" name=\"viewport\" />");
        // The escaped title is shown between quote entities; for a title of a<b the page title
        // reads "a&lt;b" in quotes.
        sb.append("<title>&quot;" + escapeHtml(title) + "&quot;</title>\n");

        sb.append("<style type=\"text/css\">\n");
        sb.append(".leftBubble .content {position: relative;margin-bottom: 0px;overflow: hidden;font: 16px \"微软雅黑\";color: #000000;}\n");
        sb.append(".leftBubble .messageContent {position: relative;display: inline-block;padding-left:8px;padding-right:8px;}\n");
        sb.append(".leftBubble, .message {user-select: none;-webkit-user-select: none;}\n");
        sb.append(".textMode .leftBubble{border: 0px;float: left;margin-left: 0px;text-align: left;width: 100%;max-width: 100%;}\n");
        sb.append(".messageTitle{font: 16px \"微软雅黑\";text-align: left;}\n");
        sb.append(".messageContent{line-height:160%;padding-top:1px;vertical-align:middle;font-size:16px;color:#202020;width: 620px;word-wrap: break-word;}\n");
        sb.append("img{max-width:100%;}\n");
        sb.append("</style>\n");

        sb.append("</head>");

        sb.append("<body class=\"textMode\" rootElemment=\"div\">");

        // Slots are rendered in array order. Null slots and message types other than 0, 1 and 2
        // add nothing.
        for (int i = 0; i < htmlData.length; i++) {
            generateOneMessage(htmlData[i]);
        }

        sb.append("</body>");
        sb.append("</html>");

        writeHtml(fileName);
    }

    /**
     * Adds ".html" to the name, so "meeting_42" becomes "meeting_42.html". getBytes() uses the
     * platform default charset, which on Android is UTF-8 and matches the page's meta tag.
     */
    public void writeHtml(String fileName) {
        FileUtils.createWriteFileContent(fileName + ".html", sb.toString().getBytes());
    }

    /**
     * Builds the same head as generate with 12–13px fonts, no viewport tag and a suffix after the
     * title. It leaves body open for generateFooter to close.
     */
    public void generateHeader(String title) {
        sb.delete(0, sb.length());
        sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
        sb.append("<head>\n");

        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
        sb.append("<meta http-equiv=\"pragma\" content=\"no-cache\" />");
        sb.append("<title>&quot;" + escapeHtml(title) + "&quot; 记录</title>\n");

        sb.append("<style type=\"text/css\">\n");
        sb.append(".leftBubble .content {position: relative;margin-bottom: 0px;overflow: hidden;font: 12px \"微软雅黑\";color: #000000;}\n");
        sb.append(".leftBubble .messageContent {position: relative;display: inline-block;padding-left:8px;padding-right:8px;}\n");
        sb.append(".leftBubble, .message {user-select: none;-webkit-user-select: none;}\n");
        sb.append(".textMode .leftBubble{border: 0px;float: left;margin-left: 0px;text-align: left;width: 100%;max-width: 100%;}\n");
        sb.append(".messageTitle{font: 12px \"微软雅黑\";text-align: left;}\n");
        sb.append(".messageContent{line-height:160%;padding-top:1px;vertical-align:middle;font-size:13px;color:#202020;width: 620px;word-wrap: break-word;}\n");
        sb.append("img{max-width:100%;}\n");
        sb.append("</style>\n");

        sb.append("</head>");

        sb.append("<body class=\"textMode\" rootElemment=\"div\">");

    }

    /**
     * Closes the body and html tags opened by generateHeader; writeHtml must still be called to
     * save the page.
     */
    public void generateFooter() {
        sb.append("</body>");
        sb.append("</html>");
    }

    /**
     * Types 0 and 1 use the same text layout. Type 2 puts the content path in an img tag.
     */
    private void generateOneMessage(HtmlData htmlData) {
        if (htmlData != null) {
            switch (htmlData.getMsgType()) {
                case 0:
                    sb.append("<!--消息记录单条信息-->\n");
                    sb.append("<div class=\"message\">\n");
                    sb.append("\t<div class=\"messageTitle\" style=\"color:#368760;\">" + escapeHtml(htmlData.getSenderName()) + "  [" + escapeHtml(htmlData.getDateTime()) + "]</div>\n");
                    sb.append("\t<div class=\"leftBubble\">\n");
                    sb.append("\t\t<div class=\"content\">\n");
                    sb.append("\t\t\t<div class=\"messageContent\">\n");
                    sb.append("\t\t\t\t" + escapeHtml(htmlData.getContent()) + "\n");
                    sb.append("\t\t\t</div>\n");
                    sb.append("\t\t</div>\n");
                    sb.append("\t</div>\n");
                    sb.append("</div>");
                    break;
                case 2:
                    sb.append("<!--消息记录单条信息-->\n");
                    sb.append("<div class=\"message\">\n");
                    sb.append("\t<div class=\"messageTitle\" style=\"color:#368760;\">" + escapeHtml(htmlData.getSenderName()) + "  [" + escapeHtml(htmlData.getDateTime()) + "]</div>\n");
                    sb.append("\t<div class=\"leftBubble\">\n");
                    sb.append("\t\t<div class=\"content\">\n");
                    sb.append("\t\t\t<div class=\"messageContent\">\n");
                    // Escaping turns quotes into &quot;, so a path containing a quote cannot end
                    // the src attribute early.
                    sb.append("\t\t\t\t<p><img src=\"" + escapeHtml(htmlData.getContent()) + "\" \n");
                    sb.append("\t\t\t\tonload=\"javascript:resizeImg(this);\" \n");
                    sb.append("\t\t\t\tonerror=\"javascript:replaceErrImg(this);\"/></p>\n");
                    sb.append("\t\t\t</div>\n");
                    sb.append("\t\t</div>\n");
                    sb.append("\t</div>\n");
                    sb.append("</div>");
                    break;
                case 1:
                    sb.append("<!--消息记录单条信息-->\n");
                    sb.append("<div class=\"message\">\n");
                    sb.append("\t<div class=\"messageTitle\" style=\"color:#368760;\">" + escapeHtml(htmlData.getSenderName()) + "  [" + escapeHtml(htmlData.getDateTime()) + "]</div>\n");
                    sb.append("\t<div class=\"leftBubble\">\n");
                    sb.append("\t\t<div class=\"content\">\n");
                    sb.append("\t\t\t<div class=\"messageContent\">\n");
                    sb.append("\t\t\t\t" + escapeHtml(htmlData.getContent()) + "\n");
                    sb.append("\t\t\t</div>\n");
                    sb.append("\t\t</div>\n");
                    sb.append("\t</div>\n");
                    sb.append("</div>");
                    break;
            }
        }
    }

    /**
     * Replaces the five HTML-special characters with entities; for example <a & 'b'> becomes &lt;a
     * &amp; &#39;b&#39;&gt;. For null it returns null, which string concatenation writes out as
     * "null".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * One rendered message: msgType selects the layout, and content is either display text or an
     * image path.
     */
    public static class HtmlData {
        /**
         * 0 and 1 are rendered as text and 2 as an image; generateOneMessage ignores any other
         * value.
         */
        int msgType;
        String senderName;
        String dateTime;
        String content;

        public int getMsgType() {
            return msgType;
        }

        public void setMsgType(int msgType) {
            this.msgType = msgType;
        }

        public String getSenderName() {
            return senderName;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

}
