/*
 * Shows a fixed screen of lesson rows and opens the one the user picks. onCreate fills MapLesson's
 * static tables before the layout is set and the rows are bound, because configureRow reads the
 * title map to find each row's view id and title. Tapping a row sends that view id, its raw
 * resource and its title to LessonContent. The title-bar home button opens HomeActivity.
 */
package com.bralaria.babysamples.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatec.freestuff.R;

public class LessonList extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the loop below, since getRowsMap has nothing to return until init has
        // filled the maps.
        MapLesson.init(getResources(), getPackageName());
        setContentView(R.layout.list_lessons);
        TextView titleText = (TextView) findViewById(R.id.title_view);
        titleText.setText(R.string.extreme_couponing);
        ImageView imageHome = (ImageView) findViewById(R.id.title_home_btn);
        imageHome.setOnClickListener(this);
        // Each key is a row view id in list_lessons and each value is that row's title string
        // resource, so row "lesson_3" gets string "lesson3".
        for (Integer key : MapLesson.getRowsMap().keySet()) {
            configureRow(key, MapLesson.getRowsMap().get(key));
        }
    }
    
    /**
     * Lesson rows pass their own view id as LESSON_ID, which is also the key MapLesson resolves
     * to the raw file and title.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.title_home_btn) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LessonContent.class);
            intent.putExtra(LessonContent.LESSON_ID, view.getId());
            intent.putExtra(LessonContent.LESSON_RAW, MapLesson.getRaw(view.getId()));
            intent.putExtra(LessonContent.LESSON_TITLE, MapLesson.getTitle(view.getId()));
            startActivity(intent);
        }
    }
    
    /**
     * Precondition: row must be a view in the current layout that contains a setting_title
     * TextView, and title is a string resource id, not text.
     */
    void configureRow(int row, int title) {
        View lessonRow = findViewById(row);
        lessonRow.setOnClickListener(this);
        TextView lessonTitle = (TextView) lessonRow.findViewById(R.id.setting_title);
        lessonTitle.setText(title);
    }
}
