/*
 * Builds static lookup tables, once per process, keyed by the view ids lesson_1 through lesson_10.
 * Each key maps to that lesson's raw text resource, its title string resource and its web link.
 * Resource ids are resolved by name at run time through Resources.getIdentifier, so the layout,
 * raw and string resources must follow the lesson_N and lessonN naming. init must be called before
 * any getter, because the getters read the maps directly.
 */
package com.bralaria.babysamples.ui;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.Map;

public class MapLesson {
    private static Map<Integer, Integer> sLessonRaws;
    private static Map<Integer, Integer> sLessonTitles;
    private static Map<Integer, String> sLessonLinks;
    
    /**
     * Index i-1 holds the link for lesson i, so the array order must match the lesson numbers and
     * the array must hold at least the 10 entries the loop reads.
     */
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
    
    static void init(Resources res,String packageName){
        // Repeated calls from each onCreate cost nothing after the first: the maps are built on
        // the first call and kept for the life of the process.
        if (sLessonRaws == null || sLessonTitles == null) {
            sLessonRaws = new HashMap<Integer, Integer>();
            sLessonTitles = new HashMap<Integer, Integer>();
            sLessonLinks = new HashMap<Integer, String>();
            for (int i = 1; i <= 10; i++) {
                String lessonId = "lesson_" + i;
                String lesson = "lesson" + i;
                // getIdentifier returns 0 for a name it cannot find, and that 0 is stored like any
                // other id.
                int id = res.getIdentifier(lessonId, "id", packageName);
                int raw = res.getIdentifier(lesson, "raw", packageName);
                int string = res.getIdentifier(lesson, "string", packageName);
                sLessonRaws.put(id, raw);
                sLessonTitles.put(id, string);            
                sLessonLinks.put(id, LESSON_LINKS[i-1]);
            }
        }
    }    
    public static int getRaw(int id) {
        return sLessonRaws.get(id);
    }    
    public static int getTitle(int id) {
        return sLessonTitles.get(id);
    }
    public static String getLessonLink(int id) {
        return sLessonLinks.get(id);
    }
    /**
     * Returns the title map itself, whose key set is the set of row view ids that LessonList
     * binds.
     */
    static Map<Integer, Integer> getRowsMap() {
        return sLessonTitles;
    }
}
