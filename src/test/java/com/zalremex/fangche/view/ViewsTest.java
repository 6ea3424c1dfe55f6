/*
 * Builds the app's own views inside a bare Activity that has been set up. The first test only
 * checks that nothing throws: a slogan set without a font, and an indicator rebound to a pager
 * whose adapter has been removed. The second test shows CmRecyclerView switching between its empty
 * view and itself as the header and footer adapter gains its first row, then lays the list out by
 * hand to count the children it draws.
 */
package com.zalremex.fangche.view;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalremex.fangche.R;
import com.zalremex.fangche.adapter.BaseListAdapter;
import com.zalremex.fangche.adapter.GenericViewHolder;
import com.zalremex.fangche.adapter.HeaderFooterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The app's own views, used as a screen uses them. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aSloganWithoutAFontAndAPagerThatLostItsAdapterAreTakenAsTheyAre() {
        // The test has no assertion; it passes as long as neither view throws.
        new SloganTextView(activity).setText("房车");

        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        CircleViewPagerIndicator indicator = new CircleViewPagerIndicator(activity);
        indicator.setViewPager(pager);
        pager.setAdapter(null);
        // Binding again after the adapter was set to null must not throw.
        indicator.setViewPager(pager);
    }

    @Test
    public void theListWithHeaderAndFooterShowsItsRowsOrElseTheEmptyView() {
        CmRecyclerView list = new CmRecyclerView(activity, null);
        activity.setContentView(list);
        View empty = new View(activity);
        list.setEmptyView(empty);
        list.setLayoutManager(new LinearLayoutManager(activity));
        final List<String> items = new ArrayList<String>();
        // HeaderFooterAdapter wraps the row adapter with a header layout and a footer layout,
        // which here both reuse item_key_gridview.
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(new BaseListAdapter<String>(items) {
            @Override
            public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return GenericViewHolder.create(parent, R.layout.item_key_gridview);
            }

            @Override
            public void fillItem(GenericViewHolder vh, String item, int pos) {
                ((TextView) ((RecyclerView.ViewHolder) vh).itemView.findViewById(R.id.item_gridview_txt)).setText(item);
            }
        }, R.layout.item_key_gridview, R.layout.item_key_gridview);
        list.setAdapter(adapter);
        // With no rows, the empty view shows and the list is GONE, even though the header and
        // footer exist.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        items.add("营地");
        // The new row is at position 1, because position 0 is the header.
        adapter.notifyItemInserted(1);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        // The list is measured and laid out by hand so that it creates its children; the 3
        // children are the header, the one row and the footer.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getChildCount());
        assertEquals("营地", ((TextView) list.getChildAt(1).findViewById(R.id.item_gridview_txt)).getText().toString());
    }
}
