package com.alrerel.zcoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrerel.zcoder.data.file.DataFileCacheManager;
import com.alrerel.zcoder.data.file.FileUtil;
import com.alrerel.zcoder.data.model.CopyRightInfo;
import com.alrerel.zcoder.data.model.testinfo;
import com.alrerel.zcoder.widget.convenientbanner.CBPageAdapter;
import com.alrerel.zcoder.widget.convenientbanner.ConvenientBanner;
import com.alrerel.zcoder.widget.htmltextview.HtmlTextView;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/**
 * The rules that the sections rest on: the file cache, the banner and the HTML text.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final Stub stub = new Stub();

    @Test
    public void cacheKeepsTheLastSavedObjectOfEachClass() {
        DataFileCacheManager cache = DataFileCacheManager.getInstance(app);
        assertNull(cache.getData(CopyRightInfo.class));
        cache.saveData(new Gson().fromJson("{\"desc\": \"一\"}", CopyRightInfo.class));
        cache.saveData(new Gson().fromJson("{\"desc\": \"二\"}", CopyRightInfo.class));
        assertEquals("二", cache.getData(CopyRightInfo.class).getDesc());
    }

    @Test
    public void anUnserializableObjectIsNotCached() {
        assertFalse(new FileUtil(app).save("" + testinfo.class.getName().hashCode(), new testinfo()));
        assertNull(DataFileCacheManager.getInstance(app).getData(testinfo.class));
    }

    private static int focusedDot(ConvenientBanner banner, Context context) {
        ViewGroup dots = (ViewGroup) banner.getChildAt(1);
        int focused = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (((ImageView) dots.getChildAt(i)).getDrawable().getConstantState()
                    == context.getResources().getDrawable(R.mipmap.ic_page_indicator_focused).getConstantState()) {
                assertEquals(-1, focused);
                focused = i;
            }
        }
        return focused;
    }

    @Test
    public void bannerShowsAPageAndADotPerItemAndTurnsUntilStopped() {
        ConvenientBanner banner = new ConvenientBanner(app, null);
        banner.setPageIndicator(new int[] {R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
        banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        banner.setPageTransformer(ConvenientBanner.Transformer.valueOf(
                ConvenientBanner.Transformer.DefaultTransformer.getClassName()));
        banner.setPages(() -> new CBPageAdapter.Holder<String>() {
            private TextView mText;

            @Override
            public View createView(Context context) {
                mText = new TextView(context);
                return mText;
            }

            @Override
            public void UpdateUI(Context context, int position, String data) {
                mText.setText(position + ":" + data);
            }
        }, Arrays.asList("a", "b", "c"));
        Robolectric.setupActivity(Activity.class).setContentView(banner);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Stub.texts(banner).contains("0:a\n1:b\n"));
        assertEquals(3, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        assertEquals(0, focusedDot(banner, app));

        banner.startTurning(1000);
        int[] seen = new int[4];
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            seen[i] = focusedDot(banner, app);
        }
        assertEquals("[1, 2, 0, 1]", Arrays.toString(seen));
        banner.stopTurning();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(1, focusedDot(banner, app));
    }

    @Test
    public void htmlTextShowsTheMarkupAndThenTheFetchedImage() {
        HtmlTextView view = new HtmlTextView(app, null);
        view.setHtmlFromString("<p><b>粗体</b>文字</p><img src=\"" + Stub.server.getAddress() + "/images/year1.png\"/>",
                new HtmlTextView.RemoteImageGetter());

        Spanned text = (Spanned) view.getText();
        assertTrue(text.toString().contains("粗体文字"));
        assertEquals(1, text.getSpans(0, text.length(), StyleSpan.class).length);
        assertTrue(Stub.idleUntil(() -> ((Spanned) view.getText()).getSpans(0, view.getText().length(),
                ImageSpan.class)[0].getDrawable().getBounds().width() == 96));
    }
}
