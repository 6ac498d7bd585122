/*
 * Offers a list of three ways to share a lesson. Email is handled here: the lesson's raw markdown
 * resource is turned into HTML, a footer link is added, and the result is sent through an
 * ACTION_SEND chooser. Facebook and Twitter are handed to the host activity, which must be a
 * LessonContent.
 */
package com.bralaria.babysamples.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;

import com.bralaria.babysamples.ui.LessonContent;
import com.bralaria.babysamples.ui.MapLesson;
import com.bralaria.babysamples.util.IOUtils;
import com.bralaria.babysamples.util.ToastUtils;
import com.mitatec.freestuff.R;
import com.petebevin.markdown.MarkdownProcessor;

import java.io.IOException;
import java.io.InputStream;

public class LessonOptionsFragment extends DialogFragment implements DialogInterface.OnClickListener {

    public static final String ID_KEY = "id";
    public static final String DIALOG_ID = "lesson_option";

    /**
     * These values are the positions of the items in the options array built in onCreateDialog, so
     * both must keep the same order.
     */
    public static final int EMAIL = 0;
    public static final int FACEBOOK = 1;
    public static final int TWITTER = 2;
    /**
     * Created on first use and shared by every instance, so the markdown processor is built only
     * once per process.
     */
    private static MarkdownProcessor sProcessor;

    /**
     * The lesson id is an int and is kept in the arguments so that it survives when the fragment
     * is recreated.
     */
    public static LessonOptionsFragment newInstance(int id) {
        LessonOptionsFragment fragment = new LessonOptionsFragment();
        Bundle args = new Bundle();
        args.putInt(ID_KEY, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] options = {getString(R.string.email_it), getString(R.string.post_to_facebook), getString(R.string.tweet_it)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.share_to);
        builder.setItems(options, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Bundle args = getArguments();
        switch (i) {
            case EMAIL:
                int id = args.getInt(ID_KEY);
                sendEmail(id);
                break;
            case FACEBOOK:
                ((LessonContent) getActivity()).shareViaFacebook();
                break;
            case TWITTER:
                ((LessonContent) getActivity()).shareViaTwitter();
                break;
        }
    }

    /**
     * The subject comes from the lesson's title string resource, and the body is the converted
     * lesson followed by the market footer. If no app can handle ACTION_SEND, an error toast is
     * shown instead.
     */
    public void sendEmail(int id) {
        String content = getEmailContent(id);
        String subject = getString(MapLesson.getTitle(id));
        Intent email = new Intent();
        email.setAction(Intent.ACTION_SEND);
        email.addCategory(Intent.CATEGORY_DEFAULT);
        email.setType("text/html");
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        StringBuilder body = new StringBuilder(content);
        appendMarketLink(body);
        // The HTML body is converted into styled text, so mail apps get the formatting along with
        // the text.
        email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body.toString()));
        try {
            startActivity(email);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showErrorToast(getActivity(), R.string.no_email_clients);
        }
    }

    /**
     * Adds a separator line and a link to the market page, with the email footer string as the
     * link text.
     */
    private void appendMarketLink(StringBuilder body) {
        body.append("--<br/>").append("<a href='").append(getString(R.string.market_link)).append("'>")
                .append(getString(R.string.email_footer)).append("</a>");
    }

    private String getEmailContent(int id) {
        int rawId = MapLesson.getRaw(id);
        InputStream stream = getResources().openRawResource(rawId);
        String content = null;
        try {
            String lesson = IOUtils.convertStreamToString(stream);
            // Removes image markers from the lesson text. For example, "Intro IMG:lesson3_img1
            // More" splits into "Intro " and " More".
            String[] pieces = lesson.split("IMG:lesson\\d+_img\\d+");
            StringBuilder emailContent = new StringBuilder();
            if (sProcessor == null) {
                sProcessor = new MarkdownProcessor();
            }
            for (String piece : pieces) {
                piece = piece.trim();
                // Blank pieces, for example around markers next to each other or at either end of
                // the text, are skipped rather than turned into empty markup.
                if (!piece.equals("")) {
                    emailContent.append(sProcessor.markdown(piece));
                }
            }
            content = emailContent.toString();
        } catch (IOException e) {
            // content stays null when the lesson can't be read
        }
        return content;
    }
}
