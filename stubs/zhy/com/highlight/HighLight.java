// Stand-in for hongyangAndroid's HighLight (library not served): show() lays a dimmed FrameLayout
// over the anchor's window and puts each tip layout at the margins its OnPosCallback sets,
// measured from the window edges (right/bottom margins pin the tip to the right/bottom); a tap
// removes the overlay.
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class HighLight {
    public interface OnPosCallback {
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public static class MarginInfo {
        public float topMargin, leftMargin, rightMargin, bottomMargin;
    }

    private final Context context;
    private View anchor;
    private final List<Object[]> tips = new ArrayList<Object[]>();

    public HighLight(Context context) { this.context = context; }

    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public HighLight addHighLight(int viewId, int layoutId, OnPosCallback callback) {
        tips.add(new Object[]{viewId, layoutId, callback});
        return this;
    }

    public void show() {
        final ViewGroup root = (ViewGroup) (anchor != null ? anchor.getRootView()
                : ((Activity) context).getWindow().getDecorView());
        final FrameLayout overlay = new FrameLayout(context);
        // The overlay is a flat dim with no cut-out around each target, unlike HighLight, which
        // leaves the highlighted views uncovered beneath its mask.
        overlay.setBackgroundColor(0x99000000);
        for (Object[] t : tips) {
            View target = root.findViewById((Integer) t[0]);
            Rect r = new Rect();
            target.getDrawingRect(r);
            root.offsetDescendantRectToMyCoords(target, r);
            MarginInfo m = new MarginInfo();
            ((OnPosCallback) t[2]).getPos(root.getWidth() - r.right, root.getHeight() - r.bottom, new RectF(r), m);
            View tip = LayoutInflater.from(context).inflate((Integer) t[1], overlay, false);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    (m.leftMargin == 0 && m.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                            | (m.topMargin == 0 && m.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP));
            lp.setMargins((int) m.leftMargin, (int) m.topMargin, (int) m.rightMargin, (int) m.bottomMargin);
            overlay.addView(tip, lp);
        }
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(overlay);
            }
        });
        root.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
