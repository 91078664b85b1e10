// Stand-in for freepager's InfiniteVerticalPager (the modified copy with a scroll callback): a
// vertical ScrollView that reports each change of its scroll position.
package pro.alexzaitsev.freepager.library.view.infinite;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class InfiniteVerticalPager extends ScrollView {
    public interface OnScrollChangedCallBack {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedCallBack callBack;

    public InfiniteVerticalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedCallBack(OnScrollChangedCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callBack != null) {
            callBack.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
