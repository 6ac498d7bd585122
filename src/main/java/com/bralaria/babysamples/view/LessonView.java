/*
 * Scrollable view that shows a lesson, read from a raw resource, as a vertical stack of text and
 * image parts. loadContent(resId) reads and parses the resource on a background thread and stores
 * the parts in a shared field, then posts a message to a handler. The handler adds each part's
 * view to the inner container and then notifies the optional listener. The listener is read only
 * when that message is handled.
 */
package com.bralaria.babysamples.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bralaria.babysamples.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LessonView extends ScrollView {

    /**
     * Message code that lets the handler recognise the load-finished message.
     */
    private static final int LOAD_CONTENT = 4323;
    private final LayoutInflater mInflater;
    /**
     * The scroll view's single child; every part's view is appended here in lesson order.
     */
    private final LinearLayout mContainer;
    private List<Part> mParts;
    private final Handler mUiHandler;
    private OnContentLoad mOnContentLoad;

    public LessonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        addView(mContainer, params);
        // A Handler built without a Looper binds to the thread creating the view, so parts are
        // added to the layout there rather than on the loader thread.
        mUiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LOAD_CONTENT: {
                        // Views are appended, not replaced, so a second load stacks its parts
                        // below the first lesson's.
                        loadContent();
                        if (mOnContentLoad != null) mOnContentLoad.onContentLoad(LessonView.this);
                        break;
                    }
                }
            }
        };
    }

    public void loadContent(final int resId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InputStream inputStream = getResources().openRawResource(resId);
                try {
                    String lesson = IOUtils.convertStreamToString(inputStream);
                    // Splits on newline characters only; each resulting line loses its newline.
                    String[] split = lesson.split("\\n");
                    mParts = getPartsFromSplit(split);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Message message = Message.obtain();
                message.what = LOAD_CONTENT;
                mUiHandler.sendMessage(message);
            }
        }).start();
    }

    private void loadContent() {
        for (Part part : mParts) {
            View view = part.getView();
            mContainer.addView(view);
        }
    }

    // Lines starting with "IMG:" become image parts; the lines between them are grouped into text parts
    private List<Part> getPartsFromSplit(String[] split) {
        List<Part> parts = new ArrayList<Part>();
        StringBuilder currentToken = new StringBuilder();
        for (String token : split) {
            if (token.startsWith("IMG:")) {
                if (currentToken.length() > 0) {
                    parts.add(new TextPart(currentToken.toString(), mInflater));
                    // Clears the buffer so the next text run starts empty.
                    currentToken.delete(0, currentToken.length());
                }
                // Both "IMG:R.drawable.bottle" and "IMG:bottle" reduce to the resource name
                // "bottle".
                String image = token.replace("IMG:", "");
                if (image.startsWith("R.drawable.")) {
                    image = image.replace("R.drawable.", "");
                }
                // getIdentifier returns 0 when no drawable has this name; the part is still added
                // with that id.
                int drawable = getResources().getIdentifier(image, "drawable", getContext().getPackageName());
                parts.add(new ImagePart(mInflater, drawable));
            } else {
                // Restores the newline that split removed, so the markdown converter sees the
                // original line breaks.
                currentToken.append(token).append("\n");
            }
        }

        // Flushes text after the last image, or the whole lesson when it has no images.
        if (currentToken.length() > 0) {
            parts.add(new TextPart(currentToken.toString(), mInflater));
        }
        return parts;
    }

    public void setOnContentLoad(OnContentLoad onContentLoad) {
        mOnContentLoad = onContentLoad;
    }

    public interface OnContentLoad {
        void onContentLoad(LessonView lessonView);
    }
}
