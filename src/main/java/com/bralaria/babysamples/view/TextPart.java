/*
 * A lesson part that renders markdown text as HTML in a WebView. The constructor trims the text,
 * converts it with a processor that is created on first use and shared by all instances, then
 * strips the tags of the last paragraph. getView inflates a new WebView on each call and loads the
 * stored HTML.
 */
package com.bralaria.babysamples.view;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.mitatec.freestuff.R;
import com.petebevin.markdown.MarkdownProcessor;

class TextPart implements Part {

    private final String mContent;
    private final LayoutInflater mInflater;
    private final String mHtml;
    private static MarkdownProcessor sProcessor;

    public TextPart(String content, LayoutInflater inflater) {
        mContent = content;
        mInflater = inflater;
        if (sProcessor == null) sProcessor = new MarkdownProcessor();
        mHtml = removeLastParagraphFromHtml(sProcessor.markdown(content.trim()));
    }

    @Override
    public View getView() {
        WebView webView = (WebView) mInflater.inflate(R.layout.lesson_text, null);
        webView.loadData(mHtml, "text/html", "utf-8");
        return webView;
    }

    // Strips the tags of the last paragraph, keeping its text
    private String removeLastParagraphFromHtml(String html) {
        int lastOpen = html.lastIndexOf("<p>");
        int lastClose = html.lastIndexOf("</p>");
        // Returns the HTML unchanged when it has no <p>, or when the last </p> comes before the
        // last <p>.
        if (lastOpen < 0 || lastClose < lastOpen) {
            return html;
        }
        // Example: "<p>a</p>\n\n<p>b</p>" becomes "<p>a</p>\n\nb".
        StringBuilder builder = new StringBuilder();
        builder.append(html.subSequence(0, lastOpen));
        // The offsets 3 and 4 are the lengths of "<p>" and "</p>".
        builder.append(html.subSequence(lastOpen + 3, lastClose));
        builder.append(html.subSequence(lastClose + 4, html.length()));
        return builder.toString();
    }


    @Override
    public String toString() {
        return "TextPart{" +
                "mContent='" + mContent.trim() + '\'' +
                '}';
    }
}
