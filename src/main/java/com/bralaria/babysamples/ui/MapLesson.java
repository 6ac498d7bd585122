package com.bralaria.babysamples.ui;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

public class MapLesson {
    private static Map<Integer, Integer> sLessonsMap;
    private static Map<Integer, Integer> sLessonRows;
    private static Map<Integer, String> sLessonLinks;
    
    private static final String[] LESSON_LINKS = {
        "http://lessons-site.example/blog/beginning-extreme-couponing/?source=android_app",
        "http://lessons-site.example/blog/beginning-extreme-couponing-lesson-2/?source=android_app",
        "http://lessons-site.example/blog/beginning-extreme-couponing-lesson-3/?source=android_app",
        "http://lessons-site.example/blog/beginning-extreme-couponing-lesson-4/?source=android_app",
        "http://lessons-site.example/blog/beginning-extreme-couponing-lesson-5/?source=android_app",
        "http://lessons-site.example/blog/beginning-extreme-couponing-lesson-6/?source=android_app",
        "http://lessons-site.example/blog/beginning-extreme-couponing-lesson-7/?source=android_app",
        "http://lessons-site.example/blog/beginning-extreme-couponing-lesson-8/?source=android_app",
        "http://lessons-site.example/blog/beginning-extreme-couponing-lesson-9/?source=android_app",
        "http://lessons-site.example/blog/beginning-extreme-couponing-lesson-10/?source=android_app"};
    
    /**
     * Builds the maps only once per process; later calls are no-ops. Keys are view ids looked up
     * by name, so "lesson_3" maps to raw and string "lesson3" and to LESSON_LINKS[2].
     */
    static void init(Resources res,String s){
        if (sLessonsMap == null || sLessonRows == null) {
            sLessonsMap = new HashMap<Integer, Integer>();
            sLessonRows = new HashMap<Integer, Integer>();
            sLessonLinks = new HashMap<Integer, String>();
            // The bound of 10 must match the length of LESSON_LINKS, or the array index at i-1
            // goes out of range.
            for (int i = 1; i <= 10; i++) {
                String lessonId = "lesson_" + i;
                String lesson = "lesson" + i;
                // getIdentifier returns 0 for a missing name, so several missing views would share
                // key 0 and overwrite each other.
                int id = res.getIdentifier(lessonId, "id", s);
                int raw = res.getIdentifier(lesson, "raw", s);
                int string = res.getIdentifier(lesson, "string", s);
                sLessonsMap.put(id, raw);
                sLessonRows.put(id, string);            
                sLessonLinks.put(id, LESSON_LINKS[i-1]);
            }
        }
    }    
    /**
     * Unboxing throws NullPointerException for an id that init never stored, or if init has not
     * run.
     */
    public static int getRaw(int id) {
        return sLessonsMap.get(id);
    }    
    public static int getTittle(int id) {
        return sLessonRows.get(id);
    }
    public static String getLessonLink(int id) {
        return sLessonLinks.get(id);
    }
    static Map<Integer, Integer> getRowsMap() {
        return sLessonRows;
    }
}
