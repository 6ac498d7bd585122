/*
 * Calls LessonView's private getPartsFromSplit through reflection on a lesson split into lines.
 * Lines starting with "IMG:" become image parts, named with or without the "R.drawable." prefix,
 * and the text lines between them become WebView parts holding HTML.
 */
package com.bralaria.babysamples.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mitatec.freestuff.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LessonViewTest {

    @Test
    public void imageLinesSplitTheTextAndTheLastParagraphLosesItsTags() throws Exception {
        Method split = LessonView.class.getDeclaredMethod("getPartsFromSplit", String[].class);
        split.setAccessible(true);
        String lesson = "IMG:lesson1_img1\nIMG:R.drawable.lesson1_img2\nOne\n\nTwo\nIMG:lesson1_img3\n# Tips";
        // Casting the array to Object makes invoke pass it as the single argument instead of
        // spreading it as varargs.
        List<?> parts = (List<?>) split.invoke(new LessonView(RuntimeEnvironment.getApplication(), null),
                (Object) lesson.split("\\n"));
        assertEquals(5, parts.size());
        assertEquals(R.drawable.lesson1_img1, image(parts.get(0)));
        assertEquals(R.drawable.lesson1_img2, image(parts.get(1)));
        // "One", "" and "Two" form a single part in which only the first paragraph is wrapped in p
        // tags, while the last one stays plain.
        assertEquals("<p>One</p>\n\nTwo\n", html(parts.get(2)));
        assertEquals(R.drawable.lesson1_img3, image(parts.get(3)));
        // A "# " line becomes an h1 heading.
        assertEquals("<h1>Tips</h1>\n", html(parts.get(4)));
    }

    private static int image(Object part) {
        View view = ((Part) part).getView();
        // The shadow records the drawable resource id the image was created from.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String html(Object part) {
        // Reads the HTML most recently loaded into the part's WebView.
        return shadowOf((WebView) ((Part) part).getView()).getLastLoadData().data;
    }
}
