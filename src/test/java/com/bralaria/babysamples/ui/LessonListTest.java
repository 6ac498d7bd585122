/*
 * Checks the lesson list and the lesson screen. The list must show ten rows, and lesson 3 is built
 * from its raw text into alternating text and image parts. The options dialog e-mails the lesson,
 * including after the screen is recreated with the dialog's static field cleared. A lesson missing
 * its raw text must toast and close. Intents started by the list build LessonContent, so the
 * screen gets the extras the list sets.
 */
package com.bralaria.babysamples.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralaria.babysamples.Device;
import com.bralaria.babysamples.ui.dialog.LessonOptionsFragment;
import com.mitatec.freestuff.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class LessonListTest {
    @Before
    public void setUp() throws Exception {
        Device.fresh();
    }

    @Test
    public void lessonThreeOpensInOrderAndIsSentByEmail() throws Exception {
        LessonList list = Robolectric.buildActivity(LessonList.class).setup().get();
        for (int i = 1; i <= 10; i++) {
            // Row ids are looked up by name, lesson_1 to lesson_10, and each row's title must
            // begin "Lesson n: ".
            int row = list.getResources().getIdentifier("lesson_" + i, "id", list.getPackageName());
            String title = ((TextView) list.findViewById(row).findViewById(R.id.setting_title)).getText().toString();
            assertTrue(title, title.startsWith("Lesson " + i + ": "));
        }
        list.findViewById(R.id.lesson_3).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(LessonContent.class.getName(), started.getComponent().getClassName());
        final LessonContent lesson = Robolectric.buildActivity(LessonContent.class, started).setup().get();
        // Parts go into the first child of lesson_view and are added after setup, so the test
        // waits for them.
        final ViewGroup parts = (ViewGroup) ((ViewGroup) lesson.findViewById(R.id.lesson_view)).getChildAt(0);
        Device.until("lesson parts", () -> parts.getChildCount() > 0);
        assertEquals("Lesson 3: Organizing your coupons",
                ((TextView) lesson.findViewById(R.id.title_view)).getText().toString());
        // The nine parts alternate: web views at 0, 2, 4, 6 and 8, images at 1, 3, 5 and 7.
        assertEquals(9, parts.getChildCount());
        for (int i = 0; i < 9; i += 2) {
            assertTrue(parts.getChildAt(i) instanceof WebView);
        }
        String first = shadowOf((WebView) parts.getChildAt(0)).getLastLoadData().data;
        assertEquals("<p>Lesson 3: Organizing your coupons</p>\n\nA coupon you cannot find at the register"
                + " is worth nothing. A simple system keeps your coupons ready.\n", first);
        for (int i = 1; i < 9; i += 2) {
            // The image at position i must be lesson3_img1 + i / 2, so positions 1, 3, 5 and 7
            // give img1 to img4. This relies on those drawable ids being consecutive.
            assertEquals(R.drawable.lesson3_img1 + i / 2,
                    shadowOf(((ImageView) parts.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }

        lesson.findViewById(R.id.title_options_lesson).performClick();
        Device.until("options", () -> lesson.getSupportFragmentManager().findFragmentByTag("lesson_option") != null);
        AlertDialog options = (AlertDialog) ((DialogFragment) lesson
                .getSupportFragmentManager().findFragmentByTag("lesson_option")).getDialog();
        // Item 0 of the options dialog sends the e-mail.
        options.getListView().performItemClick(null, 0, 0);
        Intent email = shadowOf(lesson).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Lesson 3: Organizing your coupons", email.getStringExtra(Intent.EXTRA_SUBJECT));
        Spanned body = (Spanned) email.getCharSequenceExtra(Intent.EXTRA_TEXT);
        String text = body.toString();
        assertTrue(text, text.startsWith("Lesson 3: Organizing your coupons"));
        assertTrue(text, text.contains("Put the coupons for your next trip in an envelope"));
        // The body leaves out image markers and image names, and ends with "--", a newline and the
        // footer. Its last link is the market link.
        assertFalse(text, text.contains("IMG:") || text.contains("lesson3_img"));
        assertTrue(text, text.endsWith("--\n" + lesson.getString(R.string.email_footer)));
        URLSpan[] links = body.getSpans(0, body.length(), URLSpan.class);
        assertEquals(lesson.getString(R.string.market_link), links[links.length - 1].getURL());
    }

    @Test
    public void lessonOptionsRestoredInANewProcessStillSendTheEmail() throws Exception {
        LessonList list = Robolectric.buildActivity(LessonList.class).setup().get();
        list.findViewById(R.id.lesson_3).performClick();
        ActivityController<LessonContent> controller =
                Robolectric.buildActivity(LessonContent.class, shadowOf(list).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.title_options_lesson).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A new process starts with the class's static fields unset, and restores the open dialog.
        Field processor = LessonOptionsFragment.class.getDeclaredField("sProcessor");
        processor.setAccessible(true);
        // A static field takes null as its target.
        processor.set(null, null);
        // recreate saves and restores state, so the lesson_option dialog returns from the fragment
        // manager and must still send the e-mail.
        LessonContent lesson = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog options = (AlertDialog) ((DialogFragment) lesson
                .getSupportFragmentManager().findFragmentByTag("lesson_option")).getDialog();
        options.getListView().performItemClick(null, 0, 0);
        Intent email = shadowOf(lesson).getNextStartedActivity();
        assertEquals("Lesson 3: Organizing your coupons", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("Put the coupons for your next trip in an envelope"));
    }

    @Test
    public void lessonWithoutItsRawTextToastsAndCloses() throws Exception {
        // Only the title extra is set. The screen cannot load the lesson's text, so it toasts
        // error_loading_lesson and finishes.
        Intent intent = new Intent().putExtra(LessonContent.LESSON_TITLE, R.string.lesson3);
        LessonContent lesson = Robolectric.buildActivity(LessonContent.class, intent).setup().get();
        assertEquals(lesson.getString(R.string.error_loading_lesson), ShadowToast.getTextOfLatestToast());
        assertTrue(lesson.isFinishing());
    }
}
