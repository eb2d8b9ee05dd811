/*
 * Robolectric test of AddHeadHomeRecommendAdapter, which wraps a HomeRecommendAdapter and puts a
 * header row in front of its items. The test first binds the header with fewer entries than it has
 * teacher and recommendation slots, and checks that only the filled slots react to taps. It then
 * checks that a move reported by the inner adapter reaches the wrapper's observers shifted by one
 * position for the header.
 */
package com.dravivan.app.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.dravivan.app.R;
import com.dravivan.sdklib.yueyunsdk.artical.entities.HomeRecommendEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home feed's header wrapper: taps on header items and the inner list's changes. */
@RunWith(RobolectricTestRunner.class)
public class HomeHeaderAdapterTest {

    @Test
    public void headerWithFewItemsAndInnerMove() {
        Context context = RuntimeEnvironment.getApplication();
        HomeRecommendAdapter inner = new HomeRecommendAdapter(context);
        inner.setData(new ArrayList<>(Arrays.asList(new HomeRecommendEntity(), new HomeRecommendEntity())));
        AddHeadHomeRecommendAdapter adapter = new AddHeadHomeRecommendAdapter(inner, context);
        adapter.addHeaderView(new HomeRecommendHeader(context));
        List<HomeRecommendEntity> one = Arrays.asList(new HomeRecommendEntity());
        // The first list is empty and the other two hold one entity each. The header therefore has
        // fewer entries than its third-teacher and second-recommendation slots.
        adapter.setData(new ArrayList<HomeRecommendEntity>(), one, one);
        // The view type of position 0 is asked for rather than assumed, so the holder created is
        // the header's.
        RecyclerView.ViewHolder header = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
        adapter.onBindViewHolder(header, 0);
        // one teacher and one recommendation loaded: only their views answer a tap
        assertTrue(header.itemView.findViewById(R.id.teacherOne).hasOnClickListeners());
        // performClick returns false when no click listener is set. These two checks prove that
        // the unfilled slots carry no handler.
        assertFalse(header.itemView.findViewById(R.id.teacherThree).performClick());
        assertFalse(header.itemView.findViewById(R.id.recommendTwo).performClick());

        // a move in the inner list is a move past the header
        final int[] moved = new int[2];
        // The array lets the anonymous observer hand values back to the test. It must be
        // registered before the move, because notifications sent earlier are not delivered to it.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                moved[0] = from;
                moved[1] = to;
            }
        });
        inner.notifyItemMoved(0, 1);
        // Inner positions 0 and 1 become 1 and 2 in the wrapper, because wrapper position 0 is the
        // header.
        assertArrayEquals(new int[]{1, 2}, moved);
    }
}
